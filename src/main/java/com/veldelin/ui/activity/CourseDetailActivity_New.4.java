package com.veldelin.ui.activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.exercises.ExercisesContent;
import com.veldelin.exercises.ExercisesName;
import com.veldelin.exercises.MultiplechoiceActivity;
import com.veldelin.exercises.TestPaper;
import com.veldelin.exercises.newExercisesContent;
import com.veldelin.ui.domain.CourseInfo;
import com.veldelin.ui.message.db.DatabaseUtil;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.JsonUtil;
import com.veldelin.ui.util.NetworkUtils;
import com.veldelin.ui.util.ThreadPoolUtil;
import com.veldelin.ui.util.URLs;
import com.veldelin.ui.widget.ASCDialog_Pay;
import com.veldelin.ui.widget.LoadingDialog;
import com.veldelin.ui.widget.swipebacklayout.SwipeBackActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程详情页展示<br>
 * 
 */
public class CourseDetailActivity_New extends SwipeBackActivity implements AdapterView.OnItemClickListener, View.OnClickListener,CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener,
        View.OnTouchListener {
    public static String invoiceId;
    public static final String ExercisesName = null;
    private AppContext appContext;
    public static HashMap<String, String>map;
    private String courseId;
    public CourseInfo courseInfo;
    private DatabaseUtil databaseUtil;
    private IWXAPI api;
    private LoadingDialog mLoadingDialog;
    String url;


    /** 购买课程对话框 */
    ASCDialog_Pay m_ASCDialog_pay;
    /** 对话框的两个按钮 */
    private Button m_dialog_cancel_btn_id, m_dialog_ok_btn_id;
    private Double balance, orgBalance;
    private TextView dialog_msg_title, dialog_msg_courseTime, dialog_msg_orgName, dialog_msg_price;
    private String payMode;
    private RadioGroup payModeGroup;
    private RadioButton dialog_pay_balance, dialog_pay_studyCard;
    private LinkedList<Integer> timeList;
    private LinkedList<Map<Integer, Integer>> allTimeAndId;

    /**
     * 打开课后练习：本地有记录时从数据库读取，否则从服务器下载试卷并存入数据库
     */
    private void Analytical(final ExercisesName newPaper) {
        ThreadPoolUtil.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    int tabname = 0;
                    newExercisesContent newContent = null;
                    // 格式为 "题型_题号"
                    String nowCount = newPaper.getOrgid();
                    if (nowCount != null && nowCount.length() > 0) {
                        String[] nowArray = nowCount.split("_");
                        int contentType = Integer.parseInt(nowArray[0]);
                        String nowNumber = nowArray[1];
                        newContent = databaseUtil.selectOne(nowNumber, String.valueOf(newPaper.getPaperid()), contentType);
                    } else {
                        String url = URLs.DemoURL + newPaper.getPaperid();
                        System.out.println("getTest--" + url);
                        String json = appContext.getTest(url);
                        TestPaper test = JsonUtil.CourseTestInfoJson(json);
                        if (test == null) {
                            mLoadingDialog.dismiss();
                            return;
                        }
                        String id = test.getResultId();
                        List<ExercisesContent> singleList;
                        if (test.getSingleList() == null) {
                            singleList = new ArrayList<ExercisesContent>();
                        } else {
                            singleList = test.getSingleList().getExercisesContentList();
                        }
                        List<ExercisesContent> multipleList;
                        if (test.getMultipleList() == null) {
                            multipleList = new ArrayList<ExercisesContent>();
                        } else {
                            multipleList = test.getMultipleList().getExercisesContentList();
                        }
                        List<ExercisesContent> judgeList;
                        if (test.getJudgeList() == null) {
                            judgeList = new ArrayList<ExercisesContent>();
                        } else {
                            judgeList = test.getJudgeList().getExercisesContentList();
                        }
                        if (singleList.size() > 0) {
                            for (int i = 0; i < singleList.size(); i++) {
                                databaseUtil.createExercisesContent(id, singleList.get(i), i, 1, "选择题");
                            }
                        }
                        if (multipleList.size() > 0) {
                            for (int i = 0; i < multipleList.size(); i++) {
                                databaseUtil.createExercisesContent(id, multipleList.get(i), i, 2, "多选题");
                            }
                        }
                        if (judgeList.size() > 0) {
                            for (int i = 0; i < judgeList.size(); i++) {
                                databaseUtil.createExercisesContent(id, judgeList.get(i), i, 3, "判断题");
                            }
                        }
                        if (singleList.size() > 0) {
                            tabname = 1;
                        } else if (multipleList.size() > 0) {
                            tabname = 2;
                        } else if (judgeList.size() > 0) {
                            tabname = 3;
                        }
                        int[] three = databaseUtil.ExercisesCount(id);
                        databaseUtil.Exercises(three[0], three[1], three[2], id);
                        if (tabname != 0) {
                            newContent = databaseUtil.selectOne("1", String.valueOf(id), tabname);
                        }
                    }
                    ExercisesName newPaperNow = databaseUtil.selectPaperId(newPaper.getPaperid());
                    int singleCount = Integer.parseInt(newPaperNow.getSinglecount());
                    int optionalityCount = Integer.parseInt(newPaperNow.getOptionalitycount());
                    int judgeCount = Integer.parseInt(newPaperNow.getJudgecount());
                    if (singleCount == 0 && optionalityCount == 0 && judgeCount == 0) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(CourseDetailActivity_New.this, "全语音/图片试题的课后练习，请使用PC浏览器进行操作！", 1).show();
                            }
                        });
                    } else {
                        Intent intent = new Intent(CourseDetailActivity_New.this, MultiplechoiceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("exercises", newPaperNow);
                        bundle.putSerializable("exercisesContent", newContent);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    mLoadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    mLoadingDialog.dismiss();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(CourseDetailActivity_New.this, "服务器繁忙，请稍后再试", 1).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * @Method: buyCourse
     * @Description:购买课程
     */
    public void buyCourse() {
        DialogHelper.showWaitToast(this);
        payMode = "AS";
        m_ASCDialog_pay = new ASCDialog_Pay(this, R.style.dialog, R.layout.dialog_simple_content_pay);
        m_dialog_ok_btn_id = (Button) m_ASCDialog_pay.findViewById(R.id.dialog_ok_btn_id);
        m_dialog_cancel_btn_id = (Button) m_ASCDialog_pay.findViewById(R.id.dialog_cancel_btn_id);
        dialog_msg_title = (TextView) m_ASCDialog_pay.findViewById(R.id.dialog_msg_title);
        dialog_msg_courseTime = (TextView) m_ASCDialog_pay.findViewById(R.id.dialog_msg_courseTime);
        dialog_msg_orgName = (TextView) m_ASCDialog_pay.findViewById(R.id.dialog_msg_orgName);
        dialog_msg_price = (TextView) m_ASCDialog_pay.findViewById(R.id.dialog_msg_price);
        payModeGroup = (RadioGroup) m_ASCDialog_pay.findViewById(R.id.pay_mode);
        dialog_pay_balance = (RadioButton) m_ASCDialog_pay.findViewById(R.id.dialog_pay_balance);
        dialog_pay_studyCard = (RadioButton) m_ASCDialog_pay.findViewById(R.id.dialog_pay_studyCard);
        // 请求用户余额信息
        ThreadPoolUtil.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String getMoneyUrl = URLs.BASE_URL03 + "mobilepay/balance?organizationId=" + courseInfo.getOrganizationId();
                    String moneyInfo = ApiClient.http_get(appContext, getMoneyUrl);
                    JSONObject moneyObject = new JSONObject(moneyInfo);
                    if (moneyObject.getBoolean("success")) {
                        balance = moneyObject.getDouble("balance");
                        orgBalance = moneyObject.getDouble("orgBalance");
                        handler.sendEmptyMessage(666);
                    } else {
                        handler.sendEmptyMessage(667);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(667);
                }
            }
        });
        payModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.dialog_pay_balance:
                        payMode = "AS";
                        break;
                    case R.id.dialog_pay_studyCard:
                        payMode = "ORG";
                        break;
                    case R.id.dialog_pay_wechat:
                        payMode = "WX";
                        break;
                    case R.id.dialog_pay_alipay:
                        payMode = "ALI";
                        break;
                    default:
                        payMode = "AS";
                        break;
                }

            }
        });
        // 设置提示框内容
        m_dialog_ok_btn_id.setText("确定");
        m_dialog_cancel_btn_id.setText("取消");
        DecimalFormat df = new DecimalFormat("0.00");
        String price = "总金额:" + df.format(courseInfo.getPrice()) + "元";
        String orgName = courseInfo.getOwner() + "发布";
        int s = Integer.parseInt(courseInfo.getTotalLength());
        String N;
        if (s / 3600 < 10) {
            N = "0" + s / 3600;
        } else {
            N = "" + s / 3600;
        }
        s = s % 3600;
        String K;
        if (s / 60 < 10) {
            K = "0" + s / 60;
        } else {
            K = "" + s / 60;
        }
        s = s % 60;
        String s1 = "";
        if (s < 10) {
            s1 = "0" + s;
        } else {
            s1 = "" + s;
        }
        String time = N + ":" + K + ":" + s1;
        dialog_msg_courseTime.setText("课程时长:" + time);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        dialog_msg_price.setText(price);
        SpannableStringBuilder builder = new SpannableStringBuilder(dialog_msg_price.getText().toString());
        builder.setSpan(redSpan, 4, price.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog_msg_price.setText(builder);
        ForegroundColorSpan orgSpan = new ForegroundColorSpan(getResources().getColor(R.color.a5));
        dialog_msg_orgName.setText(orgName);
        SpannableStringBuilder builder_orgName = new SpannableStringBuilder(dialog_msg_orgName.getText().toString());
        builder_orgName.setSpan(orgSpan, 0, orgName.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog_msg_orgName.setText(builder_orgName);
        dialog_msg_title.setText(courseInfo.getCourseTitle());
        m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApiClient.checkNet(CourseDetailActivity_New.this)) {
                    DialogHelper.showWaitToast(CourseDetailActivity_New.this);
                    ThreadPoolUtil.getInstance().execute(new Runnable() {

                        @Override
                        public void run() {
                            if (payMode.equals("AS") || payMode.equals("ORG")) {
                                try {
                                    String balancePayUrl = URLs.BASE_URL03 + "mobilepay/pay?goodsType=course&goodsId="
                                            + Integer.parseInt(courseId) + "&payChannel=" + payMode;
                                    String balancePayResult = ApiClient.http_get(appContext, balancePayUrl);
                                    System.out.println(balancePayResult);
                                    JSONObject balancePayJson = new JSONObject(balancePayResult);
                                    if (balancePayJson.getBoolean("success")) {
                                        handler.sendEmptyMessage(8);
                                    } else {
                                        Message message = Message.obtain();
                                        message.obj = balancePayJson.getString("message");
                                        message.what = 9;
                                        handler.sendMessage(message);
                                    }
                                } catch (Exception e) {
                                    Message message = Message.obtain();
                                    message.obj = "服务器异常，请重试";
                                    message.what = 9;
                                    handler.sendMessage(message);
                                }
                            } else if (payMode.equals("WX")) {
                                api = WXAPIFactory.createWXAPI(CourseDetailActivity_New.this, "YOUR_WECHAT_APP_ID");
                                if (api.getWXAppSupportAPI() >= 0x22000001) {
                                    String wxPayUrl = URLs.BASE_URL03 + "mobilepay/payInfo?goodsType=course&goodsId=" + courseId
                                            + "&payChannel=WX";
                                    try {
                                        String wxPayOrderInfo = ApiClient.http_get(appContext, wxPayUrl);
                                        System.out.println("wxpay---" + wxPayOrderInfo.replaceAll("\\\\", ""));
                                        JSONObject wxPayJson = new JSONObject(wxPayOrderInfo);
                                        if (wxPayJson.getBoolean("success")) {
                                            System.out.println("wxpay---" + wxPayJson.getString("invoiceId"));
                                            invoiceId = wxPayJson.getString("invoiceId");
                                            String payInfo = wxPayJson.getString("payInfo");
                                            JSONObject payInfoJsonObject = new JSONObject(payInfo.replaceAll("\\\\", ""));
                                            PayReq req = new PayReq();
                                            req.partnerId = payInfoJsonObject.getString("partnerid");
                                            req.appId = payInfoJsonObject.getString("appid");
                                            req.prepayId = payInfoJsonObject.getString("prepayid");
                                            req.nonceStr = payInfoJsonObject.getString("noncestr");
                                            req.timeStamp = payInfoJsonObject.getString("timestamp");
                                            req.packageValue = payInfoJsonObject.getString("package");
                                            req.sign = payInfoJsonObject.getString("sign");
                                            System.out.println("wxpay---package--" + req.packageValue);
                                            System.out.println("wxpay---sign--" + req.sign);
                                            req.extData = "app data"; // optional
                                            // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                                            api.registerApp(req.appId);

                                            // 发送请求到微信
                                            boolean re = api.sendReq(req);
                                            DialogHelper.dismissSearchToast();
                                            System.out.println(re);

                                        } else {
                                            Message message = Message.obtain();
                                            message.obj = wxPayJson.getString("message");
                                            message.what = 9;
                                            handler.sendMessage(message);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Message message = Message.obtain();
                                        message.obj = "获取订单信息失败";
                                        message.what = 9;
                                        handler.sendMessage(message);
                                    }
                                } else {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    msg.obj = "未安装微信或微信版本不支持微信支付";
                                    handler.sendMessage(msg);
                                }
                            } else if (payMode.equals("ALI")) {
                                String aliPayUrl = URLs.BASE_URL03 + "mobilepay/payInfo?goodsType=course&goodsId=" + courseId
                                        + "&payChannel=ALI";
                                try {
                                    System.out.println(aliPayUrl);
                                    String aliPayOrderInfo = ApiClient.http_get(appContext, aliPayUrl);
                                    System.out.println(aliPayOrderInfo);
                                    JSONObject aliPayJson = new JSONObject(aliPayOrderInfo);
                                    if (aliPayJson.getBoolean("success")) {
                                        String orderInfo = aliPayJson.getString("payInfo");

                                        aliPayJson.getString("invoiceId");

                                        // 构造PayTask 对象
                                        PayTask alipay = new PayTask(CourseDetailActivity_New.this);
                                        // 调用支付接口，获取支付结果
                                        String result = alipay.pay(orderInfo);
                                        Log.i("result", "result = " + result);
                                        if (result.contains("resultStatus={9000}")) {
                                            handler.sendEmptyMessage(369);
                                        } else {
                                            Message msg = new Message();
                                            msg.what = 9;
                                            msg.obj = "支付失败";
                                            handler.sendMessage(msg);
                                        }
                                    } else {
                                        Message message = Message.obtain();
                                        message.obj = aliPayJson.getString("message");
                                        message.what = 9;
                                        handler.sendMessage(message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Message message = Message.obtain();
                                    message.obj = "获取订单信息失败";
                                    message.what = 9;
                                    handler.sendMessage(message);
                                }
                            }
                        }
                    });
                } else {
                    Toast.makeText(CourseDetailActivity_New.this, "网络异常，请检查网络设置", 1).show();
                }

            }
        });
        m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {// 取消按钮

                    @Override
                    public void onClick(View v) {
                        m_ASCDialog_pay.dismiss();
                    }
                });
    }

    protected void getTime(final int id, final String type) {
        if (NetworkUtils.isNetworkConnected(CourseDetailActivity_New.this)) {
            ThreadPoolUtil.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    String timeUrl = URLs.BASE_URL03 + "course.do?action=getTestDuringCourse&id=" + id + "&type=" + type;
                    try {
                        String jsonString = ApiClient.http_get(appContext, timeUrl);
                        System.out.println("jsonString" + jsonString);
                        JSONObject jsonObject = new JSONObject(jsonString);
                        JSONArray jsonArray = jsonObject.optJSONObject("result").optJSONArray("list");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.optJSONObject(i);
                                if (obj != null) {
                                    Map<Integer, Integer> map = new HashMap<Integer, Integer>();
                                    map.put(obj.optInt("timeSlot"), obj.optInt("id"));
                                    timeList.add(obj.optInt("timeSlot"));
                                    allTimeAndId.add(map);
                                }
                            }
                            handler.sendEmptyMessage(18);
                        } else {
                            handler.sendEmptyMessage(18);
                        }
                        System.out.println("jsonString" + allTimeAndId.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(18);
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(18);
        }

    }

}

/*
 * An end-of-playback panel inside IJKPlayerActivity offers evaluate, replay and next for one item
 * of a course's content list. On view creation it reads the course and position from its arguments
 * and asks the server whether that item is already evaluated. When the reply arrives it scans
 * forward for the next playable item to set up the next button. Replay and next both go through
 * playCourseware, which fetches play data in the background and then restarts IJKPlayerActivity,
 * opens a PDF, or shows an error and disables the pressed button. courseWareResult holds the last
 * fetch and is read later by gotoIJKPlayer and the PDF handler, so it must be set before either
 * runs.
 */
package com.veldelin.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.IJKPlayerActivity;
import com.veldelin.activity.ReleaseEvaluateActivity;
import com.veldelin.app.AppContext;
import com.veldelin.download.DownloadDao;
import com.veldelin.entity.CourseContent;
import com.veldelin.entity.CourseInfo;
import com.veldelin.entity.DownloadItem;
import com.veldelin.entity.SyncCourceProgress;
import com.veldelin.entity.VideoResult;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.PlayUtils;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.PdfUtils;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.im.utils.SpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class VideoPlayerFragment extends Fragment {

    /**
     * Passed to playCourseware as playType so that setUpButton knows which button to disable when
     * the fetch fails; any value other than REPLAY disables next.
     */
    private final int REPLAY = 1;   //重播
    private final int PLAY_NEXT = 2;    //下一个

    private Context mContext;
    private LinearLayout player_evaluate, player_replay, player_next;
    private ImageView img_player_evaluate, img_player_next, img_player_replay;
    private TextView txt_player_evaluate;
    private AppContext appContext;
    private IJKPlayerActivity playerActivity;
    private CourseInfo courseInfo;
    private int currentPosition;
    /**
     * Stays -1 until findNextCourseware finds a later item of lesson type 1, 2 or 3; while it is
     * -1 the next button has been made unclickable.
     */
    private int nextPosition = -1;
    /**
     * Set in playCourseware's onPostExecute and read afterwards by setDialog's OK path,
     * gotoIJKPlayer and the PDF handler.
     */
    private VideoResult courseWareResult;
    private DialogUtils dialogUtils;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_videoplayer, container, false);
        mContext = getActivity();
        appContext = (AppContext) getActivity().getApplicationContext();
        playerActivity = (IJKPlayerActivity) getActivity();
        initView(rootView);
        // The request runs in the background, so its onPostExecute, and the button setup in
        // findNextCourseware, run after initListener. setOnClickListener makes a view clickable,
        // so this order keeps the clickable states set later from being undone.
        checkEvaluate();
        initListener();
        return rootView;
    }

    private void initView(View rootView) {
        player_evaluate = (LinearLayout) rootView.findViewById(R.id.player_evaluate);
        img_player_evaluate = (ImageView) rootView.findViewById(R.id.img_player_evaluate);
        txt_player_evaluate = (TextView) rootView.findViewById(R.id.txt_player_evaluate);
        player_replay = (LinearLayout) rootView.findViewById(R.id.player_replay);
        img_player_replay = (ImageView) rootView.findViewById(R.id.img_player_replay);
        player_next = (LinearLayout) rootView.findViewById(R.id.player_next);
        img_player_next = (ImageView) rootView.findViewById(R.id.img_player_next);
        // The arguments must carry a "courseInfo" parcelable and an int "position" that indexes
        // getCourseContentLists(); every later lookup uses that index.
        courseInfo = (CourseInfo) getArguments().getParcelable("courseInfo");
        currentPosition = getArguments().getInt("position");
    }

    private void checkEvaluate() {
        new AsyncTask<Void, Void, String>() {

            final HashMap<String, String> params = new HashMap<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // This loading indicator is dismissed at the end of findNextCourseware, which runs
                // whatever the request returns.
                DialogUtils.loading(mContext);
                params.put("organizationId", courseInfo.getOrganizationId() + "");
                params.put("courseId", courseInfo.getId());
                params.put("courseContentId", courseInfo.getCourseContentLists().get(currentPosition).getId() + "");
                // A non-empty snapshot id selects type "sc" and also sends the content id as
                // courseContentSnapshotId; otherwise the type is "nc". gotoIJKPlayer uses the same
                // choice for the progress record.
                if (!TextUtils.isEmpty(courseInfo.getSnapshotId())) {
                    params.put("courseContentSnapshotId", courseInfo.getCourseContentLists().get(currentPosition).getId() + "");
                    params.put("type", "sc");
                } else {
                    params.put("type", "nc");
                }
                params.put("courseType", courseInfo.getCourseType());
            }

            @Override
            protected String doInBackground(Void... params) {
                if (!isCancelled()) {
                    // Any request exception is swallowed and null is returned, so onPostExecute
                    // leaves the evaluate button in its layout state.
                    try {
                        return HttpHelper.doCookiePost(appContext, UrlHelper.checkEvaluate, this.params);
                    } catch (Exception e) {
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // A true "success" field is taken to mean the item is already evaluated,
                        // so the button is disabled and relabelled; false or a missing field
                        // leaves it clickable.
                        boolean success = new JSONObject(result).optBoolean("success");
                        if (success) {
                            player_evaluate.setClickable(false);
                            img_player_evaluate.setBackgroundResource(R.drawable.player_evaluate_none);
                            txt_player_evaluate.setText("已评价");
                        } else {
                            player_evaluate.setClickable(true);
                            img_player_evaluate.setBackgroundResource(R.drawable.player_evaluate);
                            txt_player_evaluate.setText("评价");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Called outside the try block, so the next-button setup and the loading dismissal
                // happen even when the reply is empty or fails to parse.
                findNextCourseware();
            }
        }.execute();
    }

    private void findNextCourseware() {
        // Only lesson types 1, 2 and 3 count as a next item. For example, with currentPosition 0
        // and types [1, 5, 2], index 1 is skipped and index 2 becomes nextPosition. With types [1,
        // 5, 5], the skip at the last index disables the button and nextPosition stays -1.
        for (int i = currentPosition + 1; i < courseInfo.getCourseContentLists().size(); i++) {
            if (courseInfo.getCourseContentLists().get(i).getLessonType() != 1 && courseInfo.getCourseContentLists().get(i).getLessonType() != 3
                    && courseInfo.getCourseContentLists().get(i).getLessonType() != 2) {
                if (i == courseInfo.getCourseContentLists().size() - 1) {
                    player_next.setClickable(false);
                    img_player_next.setBackgroundResource(R.drawable.player_next_none);
                }
                continue;
            } else {
                player_next.setClickable(true);
                img_player_next.setBackgroundResource(R.drawable.player_next);
                nextPosition = i;
                break;
            }
        }
        // Covers the case where the loop never runs because the current item is already the last
        // one.
        if (currentPosition >= courseInfo.getCourseContentLists().size() - 1) {
            player_next.setClickable(false);
            img_player_next.setBackgroundResource(R.drawable.player_next_none);
        }
        DialogUtils.dismissLoading();
    }

    private void initListener() {

        // Opens the evaluation screen for the same course and position and closes the player, so
        // evaluating ends playback.
        player_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReleaseEvaluateActivity.class);
                intent.putExtra("courseInfo", courseInfo);
                intent.putExtra("position", currentPosition);
                mContext.startActivity(intent);
                playerActivity.finish();
            }
        });

        player_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playCourseware(currentPosition, REPLAY);
            }
        });

        player_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playCourseware(nextPosition, PLAY_NEXT);
            }
        });

    }

    /**
     * playType only matters on the error statuses, where it picks the button to disable; position
     * is the list index passed to PlayUtils.playVideo and later to gotoIJKPlayer.
     */
    private void playCourseware(final int position, final int playType) {
        // Without a network, only a toast is shown; no loading indicator is started, so none needs
        // dismissing.
        if (UIUtils.isNetworkAvailable()) {
            new AsyncTask<Void, Void, VideoResult>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    DialogUtils.loading(mContext);
                }

                @Override
                protected VideoResult doInBackground(Void... params) {
                    return !isCancelled() ? PlayUtils.playVideo(appContext, courseInfo, position, false) : null;
                }

                @Override
                protected void onPostExecute(VideoResult videoResult) {
                    if (videoResult != null) {
                        courseWareResult = videoResult;
                        switch (courseWareResult.getStatus()) {
                            case 1000:  //播放正常
                                if (!courseWareResult.getVideo().isPdf()) {
                                    // When getNetState() returns 1 and the stored "netStatus"
                                    // preference is false, the user must confirm playback through
                                    // setDialog. With the preference set, playback starts with
                                    // isPrompt false; with any other net state it starts with
                                    // isPrompt true.
                                    if (UIUtils.getNetState() == 1) {
                                        if (!SpUtils.getInstance(mContext).get("netStatus", false)) {
                                            // Returning here keeps a second confirmation dialog
                                            // from stacking on one that is still open.
                                            if (dialogUtils != null && dialogUtils.isShowing()) {
                                                return;
                                            }
                                            setDialog(position);
                                        } else {
                                            gotoIJKPlayer(position, false);
                                        }
                                    } else {
                                        gotoIJKPlayer(position, true);
                                    }
                                } else {
                                    // A uri containing "http" is handed to PlayUtils.openPDF,
                                    // which reports back through handler with 1005 or 1006. Any
                                    // other uri is treated as a downloaded file and looked up in
                                    // DownloadDao by account id, courseware id and "4".
                                    if (courseWareResult.getVideo().getUri().contains("http")) {
                                        PlayUtils.openPDF(courseWareResult.getVideo().getUri(), handler);
                                    } else {
                                        DownloadDao downloadDao = new DownloadDao(mContext);
                                        DownloadItem downloadItem = downloadDao.getDownLoadItem(appContext.userInfo.accountid + "", courseWareResult.getVideo().getCoursewareId() + "", "4");
                                        // Playback is closed before decoding and the activity
                                        // finished after it, the same order the handler uses for
                                        // remote PDFs.
                                        playerActivity.closePlay();
                                        PdfUtils.pdfDecode(mContext, courseWareResult.getVideo().getUri(), downloadItem.getCoursewareId(), appContext, courseWareResult.getVideo().getVideo_title());
                                        playerActivity.finish();
                                    }
                                }
                                break;
                            case 1001:  //账号登出
                                DialogUtils.dismissLoading();
                                // Disabling the button that was pressed stops the user from
                                // retrying an item the server has refused.
                                setUpButton(playType);
                                ToastUtils.makeText(mContext, "您的账号已登出，请重新登录", Toast.LENGTH_LONG);
                                break;
                            case 1002:
                                DialogUtils.dismissLoading();
                                setUpButton(playType);
                                if (courseWareResult.getVideo() != null && courseWareResult.getVideo().getMessage() != null)
                                    ToastUtils.makeTip(mContext, courseWareResult.getVideo().getMessage(), Toast.LENGTH_LONG);
                                break;
                            case 1003:
                                DialogUtils.dismissLoading();
                                setUpButton(playType);
                                ToastUtils.makeText(mContext, courseWareResult.getVideo().getMessage(), Toast.LENGTH_LONG);
                                break;
                            case 1004: //未知的类型
                                DialogUtils.dismissLoading();
                                setUpButton(playType);
                                ToastUtils.makeText(mContext, "不支持的类型，无法播放", Toast.LENGTH_LONG);
                                break;
                        }
                    }
                }
            }.execute();
        } else {
            ToastUtils.makeText(mContext, "网络异常，请检查网络！", Toast.LENGTH_LONG);
        }

    }

    /**
     * REPLAY disables the replay button; any other playType disables next, matching the two values
     * that initListener passes.
     */
    private void setUpButton(int playType) {
        if (playType == REPLAY) {
            player_replay.setClickable(false);
            img_player_replay.setBackgroundResource(R.drawable.player_replay_none);
        } else {
            player_next.setClickable(false);
            img_player_next.setBackgroundResource(R.drawable.player_next_none);
        }
    }


    /**
     * Builds a new confirmation dialog on each call and keeps it in dialogUtils, which the
     * open-dialog check in playCourseware reads.
     */
    private void setDialog(final int position) {
        dialogUtils = new DialogUtils(mContext, R.style.dialog_user);
        dialogUtils.setDialog_text("您现在使用的是运营商网络，播放视频会产生超额流量费用");
        dialogUtils.setDialog_ok("播放");
        dialogUtils.setDialog_cancel("取消");
        dialogUtils.setCanceledOnTouchOutside(false);
        //返回键
        dialogUtils.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes both the dialog and the loading indicator. Returning false still
                // lets the dialog handle the key as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogUtils.dismiss();
                    DialogUtils.dismissLoading();
                }
                return false;
            }
        });
        //取消
        dialogUtils.setOnCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel dismisses the loading indicator too, since otherwise nothing else would
                // clear it on this path.
                dialogUtils.dismiss();
                DialogUtils.dismissLoading();
            }
        });
        //确定
        dialogUtils.setOnOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogUtils.dismiss();
                // The net state is read again at click time, so a change while the dialog was open
                // decides isPrompt.
                boolean isPrompt = UIUtils.getNetState() != 1 ? true : false;
                gotoIJKPlayer(position, isPrompt);

            }
        });
        if (dialogUtils.isShowing()) {
            dialogUtils.dismiss();
        } else {
            dialogUtils.show();
        }
    }

    /**
     * Reads playback, marquee and logo settings from courseWareResult, so it must run only after a
     * status 1000 result has been stored. It starts a fresh IJKPlayerActivity and finishes the
     * current one, so the new item replaces this screen rather than stacking on it.
     */
    private void gotoIJKPlayer(int position, boolean isPrompt) {
        Intent playIntent = new Intent(mContext, IJKPlayerActivity.class);
        playIntent.putExtra("playerWay", courseWareResult.getPlayerWay());
        playIntent.putExtra("url", courseWareResult.getVideo().getUri());
        playIntent.putExtra("video_title", courseWareResult.getVideo().getVideo_title());
        playIntent.putExtra("marqueeFontSize", courseWareResult.getVideo().getVideoMarqueeAnalysis().getMarqueeFontSize());
        playIntent.putExtra("marqueeColor", courseWareResult.getVideo().getVideoMarqueeAnalysis().getMarqueeColor());
        playIntent.putExtra("showMarquee", courseWareResult.getVideo().getVideoMarqueeAnalysis().isShowMarquee());
        playIntent.putExtra("orgLogoUrl", courseWareResult.getVideo().getOrgLogoUri());
        playIntent.putExtra("showOrgLogo", courseWareResult.getVideo().isShowOrgLogo());
        playIntent.putExtra("orgLogoLocation", courseWareResult.getVideo().getOrgLogoLocation());
        playIntent.putExtra("isPrompt", isPrompt);

        SyncCourceProgress courceProgress = new SyncCourceProgress();
        // The progress record names the content item at position, marks it as not a PDF and
        // carries the video uuid, so the next player can sync progress for that item.
        courceProgress.setId(courseInfo.getCourseContentLists().get(position).getId());
        courceProgress.setIsPdf("false");
        courceProgress.setType(TextUtils.isEmpty(courseInfo.getSnapshotId()) ? "nc" : "sc");
        courceProgress.setUuid(courseWareResult.getVideo().getUuid());
        playIntent.putExtra("aynccourceprogress", courceProgress);

        playIntent.putExtra("courseInfo", courseInfo);
        playIntent.putExtra("position", position);
        DialogUtils.dismissLoading();
        // closePlay runs before the new activity starts, so the old player is stopped before the
        // new one begins.
        playerActivity.closePlay();
        startActivity(playIntent);
        playerActivity.finish();
    }

    /**
     * Receives the results of PlayUtils.openPDF for remote PDFs; it runs on the thread that
     * created the fragment, so UI calls here are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1005:
                    // 1005 means the PDF is ready at this fixed temp path under external storage;
                    // it is decoded with the courseware id and title from courseWareResult before
                    // the player closes.
                    String pdfPath = Environment.getExternalStorageDirectory().getPath() + "/veldelin/temp/temp";
                    playerActivity.closePlay();
                    PdfUtils.pdfDecode(mContext, pdfPath, courseWareResult.getVideo().getCoursewareId(), appContext, courseWareResult.getVideo().getVideo_title());
                    playerActivity.finish();
                    break;
                // 1006 reports a failure: the loading indicator is cleared, and msg.obj is shown
                // when present, otherwise a generic PDF load failure message.
                case 1006://打开错误
                    DialogUtils.dismissLoading();
                    if (msg.obj != null)
                        ToastUtils.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT);
                    else
                        ToastUtils.makeText(mContext, "PDF加载失败", Toast.LENGTH_SHORT);
                    break;
            }
        }

    };

}

/*
 * Tests paying for course 3002 through PayActivity against a StubServer, using signIn, open,
 * waitFor and buyButton from CourseDetailActivityTest. buy taps the course's buy button and builds
 * the pay screen from the intent it started, then waits until the balances show. pay picks a
 * channel, confirms and returns the resulting toast. The tests check the server's purchase record,
 * the account balance, and the order state left by channels that cannot finish.
 */
package com.veldelin.activity;

import static com.veldelin.activity.CourseDetailActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.PayArea;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.startAsProxy();
	}

	@After
	public void stopServer() {
		// Dismissing the loading dialog keeps one test's dialog from carrying into the next.
		DialogUtils.dismissLoading();
		server.stop();
	}

	/** The course's buy button and the pay screen it opens, once the balances have loaded. */
	static PayActivity buy(final CourseDetailActivity detail) throws Exception {
		detail.findViewById(R.id.layout_buyCourse).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// peek leaves the intent queued, so aCoursePaidByBalanceIsBought can still take it with
		// getNextStartedActivity when handing back the result.
		Intent intent = shadowOf(detail).peekNextStartedActivity();
		assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
		final PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		waitFor(() -> ((TextView) pay.findViewById(R.id.dialog_pay_balance)).getText().toString().contains("元"));
		return pay;
	}

	/** Pays through the channel and waits for the pay screen's message. */
	static String pay(PayActivity pay, int channel) throws Exception {
		// Clearing the toasts makes the wait see only this payment's message, not the previous
		// one.
		ShadowToast.reset();
		pay.findViewById(channel).performClick();
		pay.findViewById(R.id.dialog_ok_btn_id).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aCoursePaidByBalanceIsBought() throws Exception {
		signIn("student", "student123");
		final CourseDetailActivity detail = open("3002", false);
		final PayActivity pay = buy(detail);
		assertEquals("余额支付(余额:500.00元)", ((TextView) pay.findViewById(R.id.dialog_pay_balance)).getText().toString());
		pay.findViewById(R.id.dialog_pay_balance_layout).performClick();
		pay.findViewById(R.id.dialog_ok_btn_id).performClick();
		waitFor(pay::isFinishing);
		assertEquals(PayActivity.BUY_SUCCESS, shadowOf(pay).getResultCode());
		// Handing the pay screen's result back to the detail screen switches its button to the
		// bought state.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), PayActivity.BUY_SUCCESS, shadowOf(pay).getResultIntent());
		waitFor(() -> "课程已购买".equals(buyButton(detail)));
		assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(server.isBought("student", 3002));

		final AccountBalanceActivity balance = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
		// 500.00 before and 301.00 after means the server charged 199.00 for the course.
		waitFor(() -> "￥301.00".equals(((TextView) balance.findViewById(R.id.txt_account_balance)).getText().toString()));
	}

	@Test
	public void aBalanceTooLowOrAnExpiredStudyCardIsRefused() throws Exception {
		signIn("student2", "student456");
		PayActivity pay = buy(open("3002", false));
		// The student2 account cannot cover the course: the shortfall notice shows and the study
		// card reads 0.00.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.balance_not_enough).getVisibility());
		assertEquals("学习卡支付(余额:0.00元)", ((TextView) pay.findViewById(R.id.dialog_pay_studyCard)).getText().toString());
		assertEquals("余额不足，请到网站充值", pay(pay, R.id.dialog_pay_balance_layout));
		assertEquals("购买失败:学习卡已过期", pay(pay, R.id.dialog_pay_studyCard_layout));
		assertFalse(pay.isFinishing());
		assertFalse(server.isBought("student2", 3002));
		// Both refusals leave the server balance of student2 at 50.0.
		assertEquals(50.0, server.find("accounts", "username", "student2").get("balance").getAsDouble(), 0);
	}

	@Test
	public void weChatAndAlipayLeaveTheOrderUnpaid() throws Exception {
		signIn("student", "student123");
		PayActivity pay = buy(open("3002", false));
		assertEquals("购买失败:未安装微信或微信版本不支持微信支付", pay(pay, R.id.dialog_pay_wechat));
		assertEquals("购买失败:支付失败", pay(pay, R.id.dialog_pay_alipay));
		// The order is looked up by the static PayActivity.invoiceId and must still wait for
		// payment.
		assertEquals("WAIT_PAY", server.area(PayArea.class).orders.get(PayActivity.invoiceId).get("state").getAsString());
		assertFalse(pay.isFinishing());
		assertFalse(server.isBought("student", 3002));
	}
}

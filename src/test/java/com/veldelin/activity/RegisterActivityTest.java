/*
 * Runs the registration screen and then the invite-code screen under Robolectric. A StubServer is
 * started in proxy mode before each test and stopped after it, so the screens' network calls are
 * answered locally. The first test takes the SMS code the server recorded for the phone and
 * registers with it. It then checks that the invite screen opens with gotoMain carried over and
 * the user signed in, and tries a bad invite code followed by a good one. The second test shows
 * that a taken name and then a wrong code each keep the screen open with a hint and leave nobody
 * signed in.
 */
package com.veldelin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.CoreArea;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.startAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets the screen's background work answer (up to 10 s) until the hint shows or another screen opens. */
	private static Intent await(Activity activity) throws InterruptedException {
		TextView hints = (TextView) activity.findViewById(R.id.txt_hints);
		// 200 rounds of 50 ms give the 10 s bound. Idling the main looper each round runs what
		// background work posted back, so a hint or a startActivity can take effect.
		for (int i = 0; i < 200; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			// A null result with a non-empty hint means the screen stayed put. A null after the
			// loop means neither signal appeared in time.
			if (next != null || hints.length() > 0) {
				return next;
			}
		}
		return null;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void aNewAccountWithTheSmsCodeSignsInAndJoinsASchoolByInviteCode() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("gotoMain", true)).setup().get();
		type(register, R.id.edt_username, "xiaozhang");
		type(register, R.id.edt_phone, "13900000009");
		type(register, R.id.edt_password, "zhang123");
		register.findViewById(R.id.txt_get_code).performClick();
		String code = null;
		// The code is sent asynchronously after the get-code tap, so the server's record for this
		// phone is polled for up to 10 s.
		for (int i = 0; i < 200 && code == null; i++) {
			Thread.sleep(50);
			code = server.area(CoreArea.class).verifyCodes.get("13900000009");
		}
		type(register, R.id.edt_verify_code, code);
		register.findViewById(R.id.txt_register).performClick();
		Intent invite = await(register);
		// The hint text is the failure message, so a refused registration reports why it was
		// refused.
		assertNotNull(((TextView) register.findViewById(R.id.txt_hints)).getText().toString(), invite);
		assertEquals(RegisterInviteCode.class.getName(), invite.getComponent().getClassName());
		assertTrue(invite.getBooleanExtra("gotoMain", false));
		assertEquals("xiaozhang", ((AppContext) register.getApplication()).userInfo.username);

		RegisterInviteCode join = Robolectric.buildActivity(RegisterInviteCode.class, invite).setup().get();
		type(join, R.id.edt_invite_code, "NOSUCH");
		join.findViewById(R.id.txt_submit).performClick();
		assertNull(await(join));
		assertEquals("邀请码无效", ((TextView) join.findViewById(R.id.txt_hints)).getText().toString());
		((TextView) join.findViewById(R.id.txt_hints)).setText("");
		// The hint was emptied just before, so the next await stops only on a new hint or a
		// started screen and not on the old text.
		type(join, R.id.edt_invite_code, "DEMO2024");
		join.findViewById(R.id.txt_submit).performClick();
		assertEquals(MainActivity.class.getName(), await(join).getComponent().getClassName());
		// After opening the main screen, the invite screen finishes itself.
		assertTrue(join.isFinishing());
	}

	@Test
	public void aTakenNameOrAWrongCodeIsRefused() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		TextView hints = (TextView) register.findViewById(R.id.txt_hints);
		type(register, R.id.edt_username, "student");
		type(register, R.id.edt_phone, "13900000008");
		// No code was requested for this phone. The first try is expected to fail on the name,
		// which must be checked before the code.
		type(register, R.id.edt_verify_code, "000000");
		type(register, R.id.edt_password, "abc123");
		register.findViewById(R.id.txt_register).performClick();
		assertNull(await(register));
		assertEquals("该用户名已被使用", hints.getText().toString());

		// Clearing the hint makes await wait for the reply to the second try.
		hints.setText("");
		type(register, R.id.edt_username, "xiaoli");
		register.findViewById(R.id.txt_register).performClick();
		assertNull(await(register));
		assertEquals("验证码错误", hints.getText().toString());
		// Neither refusal signs the user in.
		assertFalse(((AppContext) register.getApplication()).isLogin());
	}
}

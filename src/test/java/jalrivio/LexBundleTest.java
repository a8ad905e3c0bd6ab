/*
 * Robolectric tests that check LexBundle, MainStatic and JaiAlert from the outside. Each test
 * first calls Launcher.launch(), then reads the outcome from Android's system services,
 * Robolectric's shadows or NativeLibrary.received(). In the stub shown, received() lists the lines
 * that the shadowed native methods log under the tag "Native".
 */
package jalrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;

import com.caldavo.out.slots.Launcher;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lib.NativeLibrary;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LexBundleTest {
	@Test
	public void deviceIdIsKeptAndTheSameOnEveryCall() {
		Launcher.launch();
		String id = LexBundle.GetDeviceID();
		assertTrue(LexBundle._IsValidUUID(id));
		// A second call must return the same string, so the id is kept rather than made again on
		// each call.
		assertEquals(id, LexBundle.GetDeviceID());
	}

	@Test
	public void clipboardAndToastShowTheText() {
		Launcher.launch();
		LexBundle.CopyPasteBoard("code-123");
		MainStatic.ShowMessage("saved");
		Launcher.idle();
		ClipboardManager clipboard = (ClipboardManager) MainStatic.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void md5HasAllDigitsAndNoneForMissingFilesOrFolders() throws Exception {
		Launcher.launch();
		File file = new File(FileUtils.GetDocPath("a.txt"));
		Files.write(file.toPath(), "a".getBytes());
		// The expected value is the MD5 of the single byte "a". Its leading 0 shows that all 32
		// hex digits are kept.
		assertEquals("0cc175b9c0f1b6a831c399e269772661", LexBundle.GetMD5ofFile(file.getPath()));
		assertNull(LexBundle.GetMD5ofFile(FileUtils.GetDocPath("missing.txt")));
		// file.getParent() names a folder, and a folder must give null, the same as the missing
		// file.
		assertNull(LexBundle.GetMD5ofFile(file.getParent()));
	}

	@Test
	public void alertButtonsSendTheirIndexToTheGame() {
		Launcher.launch();
		JaiAlert.ShowAlert("Bonus", "Collect?", "yes", "later", "no");
		Launcher.idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog must not be cancelable, so only its buttons can close it.
		assertFalse(shadowOf(alert).isCancelable());
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Launcher.idle();
		// The click must reach the JaiAlertNatives shadow as OnAlertCallBack with index 2, which
		// that shadow logs as this line.
		assertTrue(NativeLibrary.received().contains("OnAlertCallBack 2"));
	}
}

/*
 * Exercises the profile screen: loading the stored user into its fields, saving edits, and the
 * avatar flow of popup menu, photo picking, cropping and upload. Native graphics mode makes Bitmap
 * encode and decode real pixels, so the 16-pixel test image can be measured after upload. Activity
 * results are fed back by hand with receiveResult, each for the intent the screen started last.
 */
package com.jalvera.siruibeauty.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.*;

import com.jalvera.siruibeauty.*;
import com.jalvera.siruibeauty.cache.MySharedPreferences;
import com.jalvera.siruibeauty.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonActivityTest extends AppTestBase {
    private PersonActivity person;

    private static String stored(String key) {
        return MySharedPreferences.getInstance().getValue(key, "");
    }

    /**
     * Clicking the avatar opens a PopupWindow, which the application shadow returns as the latest
     * one shown.
     */
    private PopupWindow avatarMenu() throws Exception {
        click(person.findViewById(R.id.layout_a_person_avatar));
        return shadowOf(person.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void showsAndEditsTheUserAndUploadsTheCroppedAvatar() throws Exception {
        signIn(CUSTOMER, PASSWORD);
        CommonUtils.updateUserInfo();
        waitUntil(() -> "小美".equals(stored("nickname")));
        person = start(PersonActivity.class);
        EditText name = person.findViewById(R.id.layout_a_person_name);
        Spinner sex = person.findViewById(R.id.layout_a_person_sex);
        EditText address = person.findViewById(R.id.layout_a_person_address);
        // The stored nickname, sex and address fill the three fields, with sex shown as the
        // spinner's label.
        assertEquals("小美 女 广州市越秀区中山五路1号", name.getText() + " " + sex.getSelectedItem() + " " + address.getText());
        name.setText("美美");
        // Spinner position 0 is saved as sex 1, as the stored check below expects.
        sex.setSelection(0);
        address.setText("深圳");
        click(person.findViewById(R.id.layout_a_person_ok));
        waitForToast("修改成功！");
        waitUntil(() -> "美美 1 深圳".equals(stored("nickname") + " " + stored("sex") + " " + stored("address")));

        PopupWindow menu = avatarMenu();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.btn_cancel).performClick();
        // Cancel closes the menu, and the next click opens a new one.
        assertFalse(menu.isShowing());
        avatarMenu().getContentView().findViewById(R.id.btn_select_photo).performClick();
        Intent pick = shadowOf(person).getNextStartedActivity();
        // A file URI stands in for the picked photo. The screen answers by starting a crop, read
        // below as the next started intent.
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///me.jpg")));
        Intent crop = shadowOf(person).getNextStartedActivity();
        // The crop writes to the file named by EXTRA_OUTPUT, so the test writes a 16x16 JPEG there
        // itself before returning RESULT_OK.
        Uri cut = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(cut.getPath())) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(person).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload is done when the stored avatar becomes the server's address. The image view
        // then holds the 16-pixel-wide bitmap that was written.
        waitUntil(() -> "http://127.0.0.1:8080/uploads/avatar_2_1.jpg".equals(stored("avatar")));
        ImageView avatar = person.findViewById(R.id.layout_a_person_avatar);
        assertEquals(16, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void noCropIsStartedWhenItsFileCantBeMade() throws Exception {
        person = start(PersonActivity.class);
        avatarMenu().getContentView().findViewById(R.id.btn_select_photo).performClick();
        Intent pick = shadowOf(person).getNextStartedActivity();
        // A regular file set as the external storage root means nothing can be created under it.
        // The crop's output file cannot be made, and no crop activity may start.
        File notADirectory = File.createTempFile("sdcard", null);
        notADirectory.deleteOnExit();
        ShadowEnvironment.setExternalStorageDirectory(notADirectory.toPath());
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///me.jpg")));
        assertNull(shadowOf(person).getNextStartedActivity());
    }
}

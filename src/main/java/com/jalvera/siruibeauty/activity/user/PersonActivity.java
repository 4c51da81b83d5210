/*
 * Edits the signed-in user's profile: the form is filled from MySharedPreferences, and the edited
 * nickname, sex, address and a stored age are posted back. The avatar is replaced through a chain
 * of activity results. The popup menu opens the gallery (request 1) or the camera writing
 * output.png in the external cache (request 2). onActivityResult turns either result into a crop
 * intent (request 3) and keeps its output file URI in mCutUri. When the crop returns, the cropped
 * image is decoded, Base64-encoded and uploaded. mCutUri is the state that links the crop launch
 * to its result. finish() calls initUserInfo on PersonFragment.mPersonFragment, if it is set,
 * before the screen closes.
 */
package com.jalvera.siruibeauty.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.github.mmin18.widget.RealtimeBlurView;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.base.BaseActivity;
import com.jalvera.siruibeauty.cache.MySharedPreferences;
import com.jalvera.siruibeauty.fragment.PersonFragment;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.popup.CommonPopupWindow;
import com.jalvera.siruibeauty.utils.Base64Util;
import com.jalvera.siruibeauty.utils.CommonUtils;
import com.jalvera.siruibeauty.utils.NetUtils;
import com.jalvera.siruibeauty.utils.StatusBarUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_person)
public class PersonActivity extends BaseActivity {

    @ViewInject(R.id.layout_a_person_blur_view)
    private RealtimeBlurView realtimeBlurView;

    @ViewInject(R.id.layout_a_person_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.layout_a_person_layout)
    private LinearLayout linearLayout;

    @ViewInject(R.id.layout_a_person_avatar)
    private ImageView avatarImage;
    @ViewInject(R.id.layout_a_person_name)
    private EditText nameText;
    @ViewInject(R.id.layout_a_person_sex)
    private Spinner sexSpinner;
    @ViewInject(R.id.layout_a_person_address)
    private EditText addressText;
    @ViewInject(R.id.layout_a_person_ok)
    private Button okButton;


    /**
     * File URI of the crop output, set by CutForPhoto or CutForCamera before the crop activity
     * starts and read when request 3 returns; it stays null until a crop intent has been built.
     */
    private Uri mCutUri;

    /**
     * Kept so that a second tap is ignored while the menu is showing and so that each menu button
     * can dismiss it.
     */
    private CommonPopupWindow popupWindow;

    @Event(value = R.id.layout_a_person_avatar)
    private void avatarEvent(View v){

        showAvatarMenu(v);
    }

    @Event(value = R.id.layout_a_person_ok)
    private void okEvent(View v){

        // Spinner position 0 ("男") is sent as "1" and any other position as "2", which matches the
        // codes initData reads back.
        String sex = "2";
        if (sexSpinner.getSelectedItemPosition() == 0)
            sex = "1";

        // Age is not edited on this screen, so the cached value is sent back unchanged, with "20"
        // used when it is missing, empty or the literal text "null".
        String age = MySharedPreferences.getInstance().getValue("age","");
        if (age == null || age.isEmpty() || "null".equals(age))
            age = "20";

        SRequestParams requestParams = new SRequestParams(R.string.url_member_edit);
        requestParams.addParameter("nickname",nameText.getText());
        requestParams.addParameter("sex",sex);
        requestParams.addParameter("age",age);
        requestParams.addParameter("address",addressText.getText());

        Log.e(PersonActivity.class.getSimpleName(),"okEvent:"+requestParams.toJSONString());

        NetUtils.postJson(requestParams, new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                Log.e(PersonActivity.class.getSimpleName(),"okEvent onResponse:"+result.toString());

                try {
                    // Status 1 refreshes the cached user info and shows a success toast, status 0
                    // shows the server's msg, and any other status does nothing. A missing status
                    // key throws JSONException, which is only printed.
                    if (1 == result.getInt("status")) {

                        CommonUtils.updateUserInfo();

                        showToast("修改成功！");
                    }
                    if (result.getInt("status") == 0) {
                        showToast(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                // A failed request is only logged, so the user gets no feedback.
                Log.e(PersonActivity.class.getSimpleName(),"okEvent onFail:"+result.toString());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate because it needs the injected spinner and text fields.
        initData();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, linearLayout);
        StatusBarUtil.setPaddingSmart(this, toolbar);
        StatusBarUtil.setPaddingSmart(this, realtimeBlurView);

    }

    public void initData(){

        //属性集合
        List<String> attr = new ArrayList<String>();
        // The list order is relied on: index 0 maps to sex code "1" and index 1 to "2" in okEvent
        // and initData.
        attr.add("男");
        attr.add("女");
        //适配器
        final ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, attr);
        sexSpinner.setAdapter(adapter);
        //添加事件Spinner事件监听
        sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection changes are only logged; the chosen position is read again when OK is
                // pressed.
                Log.e(PersonActivity.class.getSimpleName(), adapter.getItem(position).toString());
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.e(PersonActivity.class.getSimpleName(),"请选择您的城市");
            }
        });
        //设置默认值
        sexSpinner.setSelection(1);


        // The avatar URL is loaded through xUtils only when a real value is cached; otherwise the
        // layout's default image stays.
        String avatar = MySharedPreferences.getInstance().getValue("avatar","");
        if (avatar != null && !avatar.isEmpty() && !"null".equals(avatar)){
            x.image().bind(avatarImage,avatar);

        }

        String name = MySharedPreferences.getInstance().getValue("nickname","");
        nameText.setText(name);

        // A missing value defaults to "1" and selects position 0, "0" or "2" selects position 1,
        // and any other value keeps the earlier setSelection(1).
        String sex = MySharedPreferences.getInstance().getValue("sex","1");
        if ("1".equals(sex)){
            sexSpinner.setSelection(0);
        }
        if ("0".equals(sex) || "2".equals(sex)){
            sexSpinner.setSelection(1);
        }

        // Nickname and address are shown as cached, with an empty string when nothing is stored.
        String address = MySharedPreferences.getInstance().getValue("address","");
        addressText.setText(address);

        Log.e(PersonActivity.class.getSimpleName(), "initData ok!");
    }

    public void showAvatarMenu(View view) {
        //防止重复按按钮
        if(popupWindow!=null && popupWindow.isShowing()){
            return;
        }
        // This copy of the layout is inflated only so its height can be measured; the builder
        // inflates popup_person_avatar again from the resource id, and the measured height sizes
        // the full-width popup.
        View contentView = LayoutInflater.from(PersonActivity.this).inflate(R.layout.popup_person_avatar, null);

        CommonUtils.measureWidthAndHeight(contentView);
        int height = contentView.getMeasuredHeight();

        popupWindow = new CommonPopupWindow.Builder(PersonActivity.this)
                .setView(R.layout.popup_person_avatar)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, height)
                .setBackGroundLevel(0.5f)//取值范围0.0f-1.0f 值越小越暗
                .setAnimationStyle(R.style.AnimUp)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        // Each of the three buttons dismisses the menu before acting, so the popup
                        // is never left on screen behind a launched activity.
                        Button takePhotoBtn = (Button) view.findViewById(R.id.btn_take_photo);
                        Button selectPhotoBtn = (Button) view.findViewById(R.id.btn_select_photo);
                        Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
                        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                                // Starts the camera with request code 2, which onActivityResult
                                // handles as a camera result.
                                cameraPic();
                            }
                        });

                        selectPhotoBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }

                                Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                // Request code 1 must match GET_PHOTO_FROM_PHONE in
                                // onActivityResult, which passes the returned image URI on to
                                // CutForPhoto.
                                startActivityForResult(it, 1);
                            }
                        });

                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                            }
                        });

                        // A touch that reaches the popup root and is not handled by a button
                        // dismisses the menu, and returning true consumes it.
                        view.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                                return true;
                            }
                        });
                    }
                })
                .create();
        // The popup is anchored to the activity's content root and slides up from the bottom edge.
        popupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    //启动相机拍照
    private void cameraPic(){
        // The request code must equal GET_PHOTO_FROM_CAMERA, and the directory and file name must
        // match those onActivityResult passes to CutForCamera, because the camera result is found
        // only by that path.
        final int CAMERA_REQ = 2;
        File path = new File(getExternalCacheDir(), "output.png");
        //若该文件存在
        try {
            // The file is recreated empty for each capture; an IOException is only printed, and
            // the camera is still launched.
            if (path.exists()) {
                path.delete();
            }
            path.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri imageUri = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(PersonActivity.this, "com.jalvera.siruibeauty", path);  //通过FileProvider创建一个content类型的Uri，进行封装
        } else {
            imageUri = Uri.fromFile(path);
        }
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(it, CAMERA_REQ);
    }

    /**
     * Builds a square crop intent for an image picked from the gallery. The output goes to
     * cutcamera.png at the root of external storage, and its URI is saved in mCutUri. Returns null
     * if the output file cannot be created, and the caller then skips the crop.
     */
    private Intent CutForPhoto(Uri data) {
        try {
            //直接裁剪
            Intent intent = new Intent("com.android.camera.action.CROP");
            //设置裁剪之后的图片路径文件
            File cutfile = new File(Environment.getExternalStorageDirectory().getPath(),
                    "cutcamera.png");
            if (cutfile.exists()) { //如果存在
                cutfile.delete();
            }
            cutfile.createNewFile();
            Log.d(PersonActivity.class.getSimpleName(), "CutForPhoto: "+cutfile);
            //初始化 uri
            Uri imageUri = Uri.fromFile(cutfile);  //返回文件的Uri
            mCutUri = imageUri;//保存文件的Uri
            Log.d(PersonActivity.class.getSimpleName(), "mCameraUri: "+mCutUri);
            intent.putExtra("crop", true);//开启裁剪
            intent.putExtra("aspectX", 1);//裁剪框比例
            intent.putExtra("aspectY", 1);
            // The crop output is 200 dp per side, converted to pixels by CommonUtils.dip2px for
            // the current screen.
            intent.putExtra("outputX", CommonUtils.dip2px(200f));//输出图片大小
            intent.putExtra("outputY", CommonUtils.dip2px(200f));
            intent.putExtra("scale", true);//去黑边
            intent.putExtra("return-data", false);//若为false则表示不返回数据
            // With a null source URI the intent carries no input data and only the output extras.
            if (data != null) {
                intent.setDataAndType(data, "image/*");
            }
            // Because return-data is false, the cropped image comes back only through this output
            // file, not in the result Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//设置输出的格式
            intent.putExtra("noFaceDetection", true);//取消人脸识别功能
            return intent;
        }catch(IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the crop intent for the photo the camera wrote to path/file. It uses the same output
     * file and mCutUri hand-off as CutForPhoto, and returns null if the output file cannot be
     * created.
     */
    private Intent CutForCamera(String path,String file){
        try{
            //设置裁剪之后的图片路径文件
            File cutfile = new File(Environment.getExternalStorageDirectory().getPath(),
                    "cutcamera.png");
            if (cutfile.exists()){ //如果存在
                cutfile.delete();
            }
            cutfile.createNewFile();
            //初始化 uri
            Uri imageUri = null; //返回来的 uri
            Uri outputUri = null;//真实的 uri
            Intent intent = new Intent("com.android.camera.action.CROP");
            File camerafile = new File(path,file);//照相机的 file
            // On Android 7.0 and later the camera file is shared as a FileProvider content URI,
            // and FLAG_GRANT_READ_URI_PERMISSION lets the crop activity open it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上,使用FileProvider获取Uri
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(PersonActivity.this, "com.jalvera.siruibeauty", camerafile);
            } else { //否则使用Uri.fromFile(file)方法获取Uri
                imageUri = Uri.fromFile(camerafile);
            }
            outputUri = Uri.fromFile(cutfile);
            // onActivityResult reads this field when the crop returns, so it must be assigned
            // before the intent is launched.
            mCutUri = outputUri; //赋值
            intent.putExtra("crop", true);//开启裁剪
            intent.putExtra("aspectX", 1);//裁剪框比例
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", CommonUtils.dip2px(200f));//输出图片大小
            intent.putExtra("outputY", CommonUtils.dip2px(200f));
            intent.putExtra("scale", true);//去黑边
            intent.putExtra("return-data", false);//若为false则表示不返回数据
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//设置输出的格式
            intent.putExtra("noFaceDetection", true);//取消人脸识别功能
            return intent;
        }catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        // A cancelled or failed result at any stage, including the crop, ends the chain here
        // without changing the avatar.
        if (resultCode != Activity.RESULT_OK)
            return;

        //获取资源结果回调
        final int GET_PHOTO_FROM_PHONE = 1; //从相册中选择
        final int GET_PHOTO_FROM_CAMERA = 2; //用相机拍摄
        final int GET_CUT_PHOTO = 3;
        Intent cut;
        switch (requestCode){
            case GET_PHOTO_FROM_PHONE:
                // The gallery returns the chosen image's URI in the result data, which becomes the
                // crop input.
                cut = CutForPhoto(data.getData());
                if (cut != null) startActivityForResult(cut,GET_CUT_PHOTO);
                break;
            case GET_PHOTO_FROM_CAMERA:
                // Rebuilds the same cache path cameraPic wrote to; the camera result itself is not
                // read.
                cut = CutForCamera(getExternalCacheDir().getPath(),"output.png");
                if (cut != null) startActivityForResult(cut,GET_CUT_PHOTO);
                break;
            case GET_CUT_PHOTO:
                try {
                    //将uri转为bitmap
                    InputStream in = getContentResolver().openInputStream(mCutUri);
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // The stream is closed before the upload starts, because the decoded bitmap no
                    // longer needs it.
                    in.close();


                    SRequestParams requestParams = new SRequestParams(R.string.url_member_avatar);
                    // The request body is the Base64 text that Base64Util produces from the
                    // decoded bitmap.
                    requestParams.setBodyContent(Base64Util.bitmapToBase64(bitmap));
                    NetUtils.postJson(requestParams, new NetUtils.XCallBack() {
                        @Override
                        public void onResponse(JSONObject result) {
                            Log.e(PersonActivity.class.getSimpleName(),"onActivityResult onResponse result:"+result);

                            try {

                                if (1 ==result.getInt("status") ){
                                    String value = result.getString("data");
                                    // The server returns a path in data, which is stored as
                                    // url_index + "/" + path so that initData can load a full URL
                                    // next time. The new image is shown from the local bitmap
                                    // rather than downloaded again.
                                    MySharedPreferences.getInstance().setValue("avatar", getString(R.string.url_index)+"/"+value);

                                    avatarImage.setImageBitmap(bitmap);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(JSONObject result) {
                            Log.e(PersonActivity.class.getSimpleName(),"onActivityResult onFail result:"+result);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void finish() {
        // The person fragment is reloaded before closing, whether the screen closes from the
        // toolbar or anywhere else, so it shows the latest cached profile.
        if (PersonFragment.mPersonFragment != null){
            PersonFragment.mPersonFragment.initUserInfo();
        }
        super.finish();
    }
}

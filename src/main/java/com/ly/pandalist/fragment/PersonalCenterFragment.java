/*
 * Shows the personal-center page: it reads the logged-in user stored as a JSON string under the
 * preference key "User", shows that user's avatar and name, and sends each menu row to its
 * activity. The user is parsed once in initView and again on every onResume, so a login or logout
 * done in another activity shows up when this page comes back. onClick then relies on the user
 * field and the label text left by the latest refresh. A null user is treated as logged out: the
 * avatar falls back to the default drawable and the label asks the user to log in.
 */
package com.ly.pandalist.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.LoginActivity;
import com.ly.pandalist.MyHistoryActivity;
import com.ly.pandalist.MyReleaseActivity;
import com.ly.pandalist.MycollectionActivity;
import com.ly.pandalist.R;
import com.ly.pandalist.SettingActivity;
import com.ly.pandalist.bean.User;
import com.ly.pandalist.utils.UtilPreference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PersonalCenterFragment extends Fragment implements View.OnClickListener{

    private static final int REQUESTCODE_PICK = 0;        // 相册选图标记
    private static final int REQUESTCODE_TAKE = 1;        // 相机拍照标记
    private static final int REQUESTCODE_CUTTING = 2;     // 图片裁切标记

    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";    // 头像文件名称
    private String urlpath;			// 图片本地路径
    private TextView header_title;
    private LinearLayout  login,setting,myrelease,collection,history;
    private String imgUrl = "";
    private String resultStr = ""; // 服务器返回的结果
    private ImageView arrow_right,face;


    /**
     * Last user parsed from preferences; null means logged out, and in that case onClick sends the
     * release, collection and history rows to the login screen instead.
     */
    private User user;
    private TextView information;


    /**
     * Both avatar loads use these options, so initView and onResume show the same placeholder and
     * use the same caching and decoding settings.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personalcenter, container, false);
        initView(view);
        return view;
    }

    /**
     * Must run before onResume touches face, arrow_right and information, since those fields are
     * assigned only here; onCreateView calls it while building the view.
     */
    private void initView(View view) {
        login = (LinearLayout) view.findViewById(R.id.login);
        login.setOnClickListener(this);

        setting = (LinearLayout) view.findViewById(R.id.setting);
        setting.setOnClickListener(this);

        myrelease = (LinearLayout) view.findViewById(R.id.myrelease);
        myrelease.setOnClickListener(this);

        history = (LinearLayout) view.findViewById(R.id.history);
        history.setOnClickListener(this);

        arrow_right = (ImageView) view.findViewById(R.id.arrow_right);

        //是图片可缓存下来
        options = new DisplayImageOptions.Builder().showStubImage(R.color.gray)
                .showImageForEmptyUri(R.color.gray)
                .showImageOnFail(R.color.gray)
                .cacheInMemory().imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565) //显示图片的解码类型
                .build();


        collection =  (LinearLayout) view.findViewById(R.id.collection);
        collection.setOnClickListener(this);

        face = (ImageView) view.findViewById(R.id.portrait);
        information = (TextView) view.findViewById(R.id.information);

        // The user is rebuilt from the JSON string saved under "User"; a null result skips the
        // avatar load and leaves the layout's own image in place.
        String userbeanstring = UtilPreference.getStringValue(getActivity(), "User");
        user = JSONObject.parseObject(userbeanstring,User.class);

        if(user != null){
            //将URL与图片位置绑定
            imageLoader.displayImage(user.getFace(), face, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            face.setImageResource(R.drawable.ic_touxiang);  //图片加载失败时的显示
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                        }
                    });
        }

    }

    // 界面返回时按登录状态刷新头像和信息
    @Override
    public void onResume() {
        // Re-reading the preference here, not only in initView, keeps the user field current for
        // onClick after the user returns from the login or settings screens.
        super.onResume();

        String userbeanstring = UtilPreference.getStringValue(getActivity(), "User");
        user = JSONObject.parseObject(userbeanstring,User.class);

        // Logged out: default avatar, visible arrow and the 点击登录 label, which onClick checks
        // before it opens the login screen.
        if (user == null) {
            face.setImageResource(R.drawable.ic_touxiang);
            arrow_right.setVisibility(View.VISIBLE);
            information.setText("点击登录");

        }else {
            // A user without a face URL gets the default avatar and no load is started.
            if (user.getFace() == null) {
                face.setImageResource(R.drawable.ic_touxiang);
                arrow_right.setVisibility(View.GONE);
            } else {
                //将URL与图片位置绑定
                imageLoader.displayImage(user.getFace(), face, options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                face.setImageResource(R.drawable.ic_touxiang);
                            }
                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                            }
                        });
            }
            // For any logged-in user the name replaces the login prompt and the arrow is hidden,
            // so a later tap on the login row does nothing.
            information.setText(user.getUsername());
            arrow_right.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Shared by the branches that set a target class on it; the login redirects below build a
        // fresh intent of their own.
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.login: // 登录注册

                // Compares against the exact text that onResume sets for a logged-out user, so
                // changing that string in one place means changing it in both.
                if (information.getText().equals("点击登录")) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.myrelease: //我的发布

                // Uses the user field from the latest onResume; for example, after a logout
                // elsewhere and a return to this page, user is null and this tap opens the login
                // screen.
                if (user == null) {
                    startActivity(new Intent().setClass(getActivity(),
                            LoginActivity.class));
                } else {
                    intent.setClass(getActivity(), MyReleaseActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.collection: //收藏
                if (user == null) {
                    startActivity(new Intent().setClass(getActivity(),
                            LoginActivity.class));
                } else {
                    intent.setClass(getActivity(), MycollectionActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.history: //浏览历史
                if (user == null) {
                    startActivity(new Intent().setClass(getActivity(),
                            LoginActivity.class));
                } else {
                    intent.setClass(getActivity(), MyHistoryActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.setting: //设置
                intent.setClass(getActivity(), SettingActivity.class);
                // Request code 1001 marks the result coming back from the settings screen.
                startActivityForResult(intent,  1001);
                break;

            default:
                break;
        }
    }
}

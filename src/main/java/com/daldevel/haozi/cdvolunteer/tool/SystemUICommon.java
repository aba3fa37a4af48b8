/*
 * Static helpers that fill Android widgets with data. Most methods send an asynchronous GET
 * through BaseAsyncHttpClient to a server path and parse the JSON text with fastjson. Inside
 * onSuccess they build an ArrayAdapter for a Spinner or AutoCompleteTextView, or a multi-choice
 * AlertDialog that writes its result into an EditText. Because widgets are only filled in these
 * callbacks, a caller's widget stays empty or unchanged until the response arrives. Failures are
 * mostly ignored; a few methods show a toast. The two image helpers share one ImageLoader option
 * set, and the class keeps no state of its own.
 */
package com.daldevel.haozi.cdvolunteer.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.ScennedetailActivity;
import com.daldevel.haozi.cdvolunteer.model.AppData;
import com.daldevel.haozi.cdvolunteer.model.DistrictOption;
import com.daldevel.haozi.cdvolunteer.model.AdminUnitItem;
import com.daldevel.haozi.cdvolunteer.model.CommunityItem;
import com.daldevel.haozi.cdvolunteer.model.NewsItem;
import com.daldevel.haozi.cdvolunteer.model.OptionItem;
import com.daldevel.haozi.cdvolunteer.model.CommunityOption;
import com.daldevel.haozi.cdvolunteer.model.IntentItem;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/// <summary>
/// 系统级别的控件绑定
/// </summary>
public class SystemUICommon {

    /*
     *      通过选择字符串，设置Spinner选项
     *      spinner 选项
     *      value  选项值
     */
    public static void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
        // Finds the first adapter item whose toString() equals value and selects it, with
        // animation. If nothing matches, the current selection stays as it is. Example: with items
        // "男","女" and value "女", i reaches 1 and position 1 is selected. value is the receiver of
        // equals, so it must not be null.
        SpinnerAdapter apsAdapter = spinner.getAdapter(); //得到SpinnerAdapter对象
        // The spinner must already have an adapter. For spinners filled by the asynchronous
        // binders below, that means calling this only after their response has set the adapter;
        // calling it earlier scans an old or absent adapter.
        int k = apsAdapter.getCount();
        for (int i = 0; i < k; i++) {
            if (value.equals(apsAdapter.getItem(i).toString())) {
                // The break keeps the first match when labels repeat.
                spinner.setSelection(i, true);// 选中匹配项
                break;
            }
        }
    }

    /// <summary>
    /// 绑定场景点头部图片信息
    /// </summary>
    public static void SceneBindTopAd(final TextView tv, final ImageView iv, final AppData ad, View view, final Activity ac, final Context mContext)
    {
        // Fetches a single news record for the header with no query parameters. The text, image
        // and click target are only set once the response is handled.
        BaseAsyncHttpClient.get(true, "/webapi/news.asmx/GetTotalImg?", null, new TextHttpResponseHandler() {



            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // The whole response body is parsed as one NewsItem, and its title fills tv before
                // the image is resolved.
                final NewsItem news = JsonUtil.parseObject(s, NewsItem.class);
                tv.setText(news.getTitle());
                String adpath=null;
                if (!TextUtils.isEmpty(news.getImgespath())) {
                    // Only the first comma-separated path is shown. For "a.jpg,b.jpg", adpath
                    // becomes "a.jpg". For ",b.jpg", str[0] is the empty string, and that empty
                    // string goes on to Downloadbindimg.
                    String[] str = news.getImgespath().split(",");
                    if (str.length > 0) {
                        adpath = str[0];
                    }
                    else
                    {
                        // This branch is reached only when the path is all commas. The raw string
                        // is then passed on, and AppUtil.isValidUrl decides whether it gets loaded.
                        adpath=news.getImgespath();
                    }
                }
                // adpath is still null here when the response has no image path. Whether the
                // placeholder is shown then depends on how AppUtil.isValidUrl treats null.
                Downloadbindimg(iv, adpath);
                // The click handler is attached only after a successful response. Until then, or
                // if the request fails, tapping the view does nothing. The handler holds on to news
                // from this response.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen for this news item, passing its id as a string
                        // under "detailid". Request code 1 is what the calling activity's
                        // onActivityResult will receive.
                        Intent intent = new Intent(ac, ScennedetailActivity.class);
                        Bundle bundle = new Bundle();
                        // getId() is converted with toString(), so the receiving screen reads the
                        // id as a String extra rather than a number.
                        bundle.putString("detailid",news.getId().toString());
                        intent.putExtras(bundle);
                        ac.startActivityForResult(intent, 1);
                    }
                });
            }
        });
    }

    /// <summary>
    /// 通过图片地址异步加载图片
    /// 并绑定到ImageSwitcher当前显示的控件
    /// </summary>
    public static void DownloadbindimgToImageSwitcher(ImageSwitcher iv, String url)
    {
        // An invalid url paints news_noimg as the switcher's own background. No image is loaded,
        // and the child views are not touched.
        if (!AppUtil.isValidUrl(url)) {
            iv.setBackgroundResource(R.drawable.news_noimg);
        } else {
            // The stub, empty and error drawables cover loading, empty-uri and failure states.
            // Images are cached in memory and on disk, so repeat loads of the same url skip the
            // network. Decoding uses power-of-two downsampling and RGB_565, which takes 2 bytes
            // per pixel instead of 4 for ARGB_8888. new Handler() binds to the calling thread's
            // Looper, so this must run on a thread that has one, such as the main thread. Loading
            // starts after a 100 ms delay.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_stub)
                    .showImageForEmptyUri(R.drawable.icon_empty)
                    .showImageOnFail(R.drawable.icon_error)
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new SimpleBitmapDisplayer())
                    .handler(new Handler())
                    .delayBeforeLoading(100)
                    .build();
            // Only the child currently shown by the switcher receives the image, so the switcher's
            // children must be ImageViews. If the switcher flips to its other child afterwards,
            // that child does not get this image.
            ImageAware imageAware=new ImageViewAware((ImageView)iv.getCurrentView(), false);
            ImageLoader.getInstance().displayImage(url,imageAware, options);
        }
    }

    /// <summary>
    /// 通过图片地址异步加载图片
    /// 并绑定到控件
    /// </summary>
    /// <param name="iv">控件名称</param>
    /// <param name="url">图片地址</param>
    public static void Downloadbindimg(ImageView iv, String url) {
        // For an invalid url, only the background changes. An image drawable already set on iv,
        // for example in a reused list row, stays visible above the news_noimg background.
        if (!AppUtil.isValidUrl(url)) {
            iv.setBackgroundResource(R.drawable.news_noimg);
        } else {
            // Same options as the ImageSwitcher variant. Changing one set does not change the
            // other.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_stub)
                    .showImageForEmptyUri(R.drawable.icon_empty)
                    .showImageOnFail(R.drawable.icon_error)
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new SimpleBitmapDisplayer())
                    .handler(new Handler())
                    .delayBeforeLoading(100)
                    .build();
            // The image goes to iv itself. The HTTP callback in SceneBindTopAd calls this method
            // with the first path from the response.
            ImageAware imageAware=new ImageViewAware(iv, false);
            ImageLoader.getInstance().displayImage(url,imageAware, options);
        }
    }

    /// <summary>
    /// 绑定加盟志愿者团队名称
    /// </summary>
    public static void BindTeamRegAdminunit(final Activity ac,  String key, final AutoCompleteTextView at)
    {
        // A null or empty key sends no request and leaves the dropdown as it was.
        if(!TextUtils.isEmpty(key)){
            RequestParams pa=new RequestParams();
            // The typed text is sent as the "name" query parameter. The server decides how it is
            // matched.
            pa.add("name",key);
            // Each call starts its own request, and each response replaces the adapter. When calls
            // follow fast typing, the response that arrives last wins, even if it answers an older
            // key.
            BaseAsyncHttpClient.get(true,"/webapi/team.asmx/GetAdminunit?",pa,new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    // The dropdown shows each AdminUnitItem by its toString().
                    List<AdminUnitItem> listMap = JSON.parseObject(s,
                            new TypeReference<List<AdminUnitItem>>() {
                            });

                    //声明一个数据适配器
                    ArrayAdapter<AdminUnitItem> adapter = new ArrayAdapter<AdminUnitItem>(ac, android.R.layout.simple_dropdown_item_1line, listMap);
                    //给at 添加数据适配器
                    at.setAdapter(adapter);
                    //显示下拉列表
                    at.showDropDown();
                }
            });
        }
    }

    /// <summary>
    /// 绑定公用控件语言选择框
    /// </summary>
    public static void BindRegLanguage(final Activity ac,  final EditText et)
    {
        // Loads the language options and shows a multi-choice dialog. The dialog opens only after
        // the response arrives, and confirming it writes the ticked labels into et.
        BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/GetUserRegLangue?", null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                // The body must be a JSON array of OptionItem. Each item's toString() becomes its
                // label in the dialog.
                List<OptionItem> listMap = JSON.parseObject(s,
                        new TypeReference<List<OptionItem>>() {
                        }
                );

                String[] list = new String[listMap.size()];
                for (int j=0;j<listMap.size();j++)
                {
                    list[j]=listMap.get(j).toString();
                }

                // Every box starts unticked. Text already in et is not parsed back, so reopening
                // the dialog does not restore earlier choices.
                final boolean[] ischeck = new boolean[list.length];
                for (int k=0;k<ischeck.length;k++)
                {
                    ischeck[k]=false;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(ac);
                builder.setTitle(ac.getResources().getString(R.string.Reg_Language_note));

                // The dialog writes each toggle into the same ischeck array that the OK handler
                // later reads. The array is the only link between the two listeners.
                builder.setMultiChoiceItems(list, ischeck, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                        ischeck[i] = b;
                    }
                });

                DialogInterface.OnClickListener btnListener =
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //当“确定”按钮被点击时的响应方法
                                String selectedStr = "";
                                //判断ischeck数组中为true的元素
                                //将为true的元素对应的选项逐个附加到已选择内容之后
                                for (int j = 0; j < ischeck.length; j++)
                                {
                                    // Ticked labels are joined with "|" in list order. Example:
                                    // with labels A, B, C and A and C ticked, the result is "A|C".
                                    // With nothing ticked, the result is an empty string.
                                    if (ischeck[j])
                                    {
                                        if (selectedStr != "")
                                            selectedStr = selectedStr + "|" + list[j];
                                        else selectedStr = list[j];
                                    }
                                }

                                // Confirming always overwrites et, so confirming with nothing
                                // ticked clears it.
                                et.setText(selectedStr);
                            }

                        };

                // Only a positive button exists. Dismissing the dialog any other way leaves et
                // unchanged.
                builder.setPositiveButton("确定", btnListener);
                builder.create().show();
            }
        });
    }

    /// <summary>
    /// 绑定公用控件服务专业选择框
    /// </summary>
    public static void BindRegKills(final Activity ac,  final EditText  et)
    {
        // Same dialog flow as BindRegLanguage, fed by the kills endpoint. The title uses
        // R.string.Reg_Service_note, the same resource BindRegServices uses.
        BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/GetUserRegKills?", null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                List<OptionItem> listMap = JSON.parseObject(s,
                        new TypeReference<List<OptionItem>>() {
                        }
                );

                String[] list = new String[listMap.size()];
                for (int j=0;j<listMap.size();j++)
                {
                    list[j]=listMap.get(j).toString();
                }

                // All boxes start unticked on every call, whatever et already holds.
                final boolean[] ischeck = new boolean[list.length];
                for (int k=0;k<ischeck.length;k++)
                {
                    ischeck[k]=false;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(ac);
                builder.setTitle(ac.getResources().getString(R.string.Reg_Service_note));

                builder.setMultiChoiceItems(list, ischeck, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                        ischeck[i] = b;
                    }
                });

                DialogInterface.OnClickListener btnListener =
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //当“确定”按钮被点击时的响应方法
                                String selectedStr = "";
                                //判断ischeck数组中为true的元素
                                //将为true的元素对应的选项逐个附加到已选择内容之后
                                for (int j = 0; j < ischeck.length; j++)
                                {
                                    // Joined in list order with "|". For example, ticking the
                                    // second and third labels B and C gives "B|C".
                                    if (ischeck[j])
                                    {
                                        if (selectedStr != "")
                                            selectedStr = selectedStr + "|" + list[j];
                                        else selectedStr = list[j];
                                    }
                                }

                                // An empty selection clears et. Cancelling by back or outside
                                // touch does not reach this code.
                                et.setText(selectedStr);
                            }

                        };

                builder.setPositiveButton("确定", btnListener);
                builder.create().show();
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }


    /// <summary>
    /// 绑定公用控件服务意向选择框
    /// </summary>
    public static void BindRegServices(final Activity ac,  final EditText  et)
    {
        // Same dialog flow, fed by the service-intent endpoint. BindIntentionpinner shows this
        // endpoint's data as a spinner instead.
        BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/GetUserRegServiceintent?", null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                List<OptionItem> listMap = JSON.parseObject(s,
                        new TypeReference<List<OptionItem>>() {
                        }
                );

                String[] list = new String[listMap.size()];
                for (int j=0;j<listMap.size();j++)
                {
                    list[j]=listMap.get(j).toString();
                    // Writes each label to the verbose log under tag "nr", once per option.
                    Log.v("nr",listMap.get(j).toString());
                }

                final boolean[] ischeck = new boolean[list.length];
                for (int k=0;k<ischeck.length;k++)
                {
                    ischeck[k]=false;
                    // Writes "false" under tag "cd" once per option, so the log holds as many
                    // lines as there are options.
                    Log.v("cd","false");
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(ac);
                builder.setTitle(ac.getResources().getString(R.string.Reg_Service_note));

                builder.setMultiChoiceItems(list, ischeck, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                        // Toggles are stored by index, so index i here matches list[i] in the OK
                        // handler.
                        ischeck[i] = b;
                    }
                });

                DialogInterface.OnClickListener btnListener =
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //当“确定”按钮被点击时的响应方法
                                String selectedStr = "";
                                //判断ischeck数组中为true的元素
                                //将为true的元素对应的选项逐个附加到已选择内容之后
                                for (int j = 0; j < ischeck.length; j++)
                                {
                                    if (ischeck[j])
                                    {
                                        // Builds the "|"-separated label string in list order,
                                        // skipping unticked entries.
                                        if (selectedStr != "")
                                            selectedStr = selectedStr + "|" + list[j];
                                        else selectedStr = list[j];
                                    }
                                }

                                // The joined string replaces whatever et held before.
                                et.setText(selectedStr);
                            }

                        };

                builder.setPositiveButton("确定", btnListener);
                builder.create().show();
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }

    /// <summary>
    /// 绑定注册性别下拉框
    /// </summary>
    public static void BindRegSex(final Context mcontex, final Spinner sp)
    {
        // The two options are fixed, and the adapter is set synchronously.
        // setSpinnerItemSelectedByValue can therefore be called right after this method returns.
        final String[] m={"男", "女"};
        //声明一个数据适配器，适配器管理的数据元素为字符串类型
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mcontex, android.R.layout.simple_spinner_item, m);
        //spinner 添加数据适配器
        // 设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        sp.setAdapter(adapter);
    }

    /// <summary>
    /// 绑定注册民族下拉框
    /// </summary>
    public static void BindRegNationSpinner(final Context mcontex, final Spinner sp,RequestParams params)
    {
        // params are passed to the server unchanged, so the caller controls any filtering. The
        // spinner keeps its old adapter until success, and a failure is silent.
        BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/GetUserRegNation?", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                List<OptionItem> listMap = JSON.parseObject(s,
                        new TypeReference<List<OptionItem>>() {
                        }
                );
                //声明一个数据适配器
                ArrayAdapter<OptionItem> adapter = new ArrayAdapter<OptionItem>(mcontex, android.R.layout.simple_spinner_item, listMap);
                //spinner 添加数据适配器
                // 设置下拉列表的风格
                adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                sp.setAdapter(adapter);
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }

    /*****************带有一声明值，值可以为""不变化，如果不为空则匹配选项********************************
     * 绑定注册民族下拉框
     * Spinner sp  下拉框
     * RequestParams params 请求参数
     *   String selectedstr     需要匹配值
     *
     *
     */
    public static void BindRegNationSpinner_selected(final Context mcontex, final Spinner sp,RequestParams params,final String selectedstr)
    {
        // Same request as BindRegNationSpinner, but it also preselects an option.
        BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/GetUserRegNation?", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                List<OptionItem> listMap = JSON.parseObject(s,
                        new TypeReference<List<OptionItem>>() {
                        }
                );

                // The default position is 0. An empty selectedstr, or one that matches no option,
                // leaves the first option selected.
                int spostion=0;
                for (int k=0;k<listMap.size();k++)
                {
                    // Matching uses getName(), not the label shown by toString(). Example: with
                    // names 汉 and 回 and selectedstr "回", spostion becomes 1.
                    if ( listMap.get(k).getName().equals(selectedstr) ) {
                        spostion=k;
                        break;
                    }
                }
                //声明一个数据适配器
                ArrayAdapter<OptionItem> adapter = new ArrayAdapter<OptionItem>(mcontex, android.R.layout.simple_spinner_item, listMap);
                //spinner 添加数据适配器
                // 设置下拉列表的风格
                adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                sp.setAdapter(adapter);
                // The selection is applied after setAdapter because spostion indexes the new list.
                // Setting it before would refer to the old adapter.
                sp.setSelection(spostion,true);
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // On failure a long toast is shown, and the spinner keeps its previous adapter and
                // selection.
                Toast.makeText(mcontex,"网络繁忙,数据加载失败,请稍后重试!", Toast.LENGTH_LONG).show();
            }
        });
    }
    /************************未带有赋值值************************/
    /// <summary>
    /// 绑定注册学历下拉框
    /// </summary>
    public static void BindRegeducationSpinner(final Context mcontex, final Spinner sp,RequestParams params)
    {
        // Fills the education spinner with no preselection. Unlike the plain nation binder, it
        // shows a toast on failure.
        BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/GetUserRegeducation?", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                List<OptionItem> listMap = JSON.parseObject(s,
                        new TypeReference<List<OptionItem>>() {
                        }
                );

                //声明一个数据适配器
                ArrayAdapter<OptionItem> adapter = new ArrayAdapter<OptionItem>(mcontex, android.R.layout.simple_spinner_item, listMap);
                //spinner 添加数据适配器
                // 设置下拉列表的风格
                adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                sp.setAdapter(adapter);
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(mcontex,"网络繁忙,数据加载失败,请稍后重试!", Toast.LENGTH_LONG).show();
            }
        });
    }

        /**************************带有赋值**************/
    /// <summary>
    /// 绑定注册学历下拉框
    /// </summary>
    public static void BindRegeducationSpinner_selected(final Context mcontex, final Spinner sp,RequestParams params,final String selectedstr)
    {
        // Education counterpart of BindRegNationSpinner_selected, with the same matching on
        // getName() and the same fallback to position 0.
        BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/GetUserRegeducation?", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                List<OptionItem> listMap = JSON.parseObject(s,
                        new TypeReference<List<OptionItem>>() {
                        });
                // Example: if selectedstr is "本科" and it is the third name, spostion becomes 2.
                // With no match, it stays 0.
                int spostion=0;
                for (int k=0;k<listMap.size();k++)
                {
                    if ( listMap.get(k).getName().equals(selectedstr) ) {
                        spostion=k;
                        break;
                    }
                }
                //声明一个数据适配器
                ArrayAdapter<OptionItem> adapter = new ArrayAdapter<OptionItem>(mcontex, android.R.layout.simple_spinner_item, listMap);
                //spinner 添加数据适配器
                // 设置下拉列表的风格
                adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                sp.setAdapter(adapter);
                // Runs after setAdapter so that the index refers to the list just parsed.
                sp.setSelection(spostion,true);
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(mcontex,"网络繁忙,数据加载失败,请稍后重试!", Toast.LENGTH_LONG).show();
            }
        });
    }


    /// <summary>
    /// 绑定注册社区下拉框
    /// </summary>
    public static void BindCommunitySpinner(final Context mcontex, final Spinner sp, RequestParams params)
    {
        // params choose which communities the server returns, which lets callers narrow the list,
        // for example after a street is picked. Each response replaces the adapter entirely.
        BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/GetUserCommunity?", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                List<CommunityItem> listMap = JSON.parseObject(s,
                        new TypeReference<List<CommunityItem>>() {
                        }
                );

                //声明一个数据适配器
                ArrayAdapter<CommunityItem> adapter = new ArrayAdapter<CommunityItem>(mcontex, android.R.layout.simple_spinner_item, listMap);
                //spinner 添加数据适配器
                // 设置下拉列表的风格
               adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                // Replacing the adapter also resets the spinner's selection to the new list.
                sp.setAdapter(adapter);
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(mcontex,"网络繁忙,数据加载失败,请稍后重试!", Toast.LENGTH_LONG).show();
            }
        });
    }
    /// <summary>
    /// 绑定注册街道下拉框
    /// </summary>
    public static void BindStreetSpinner(final Context mcontex, final Spinner sp,RequestParams params)
    {
        // Street data is parsed as CommunityOption. The displayed text is that type's toString().
        BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/GetUserRegStreet?", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                List<CommunityOption> listMap = JSON.parseObject(s,
                        new TypeReference<List<CommunityOption>>() {
                        }
                );
                //声明一个数据适配器
                ArrayAdapter<CommunityOption> adapter = new ArrayAdapter<CommunityOption>(mcontex, android.R.layout.simple_spinner_item, listMap);
                //spinner 添加数据适配器
                // 设置下拉列表的风格
               adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                // A failure leaves the previous street list in place and shows a toast.
                sp.setAdapter(adapter);
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(mcontex,"网络繁忙,数据加载失败,请稍后重试!", Toast.LENGTH_LONG).show();
            }
        });
    }


    /// <summary>
    /// 绑定区域下拉框，IsALL 为真时在首位加入“全部区域”
    /// </summary>
    public static void BindAreaSpinner(final Context mcontex, final Boolean IsALL, final Spinner sp)
    {
        // IsALL is unboxed from a Boolean, so it must not be null.
        BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/GetArea?", null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                List<DistrictOption> listMap = JSON.parseObject(s,
                        new TypeReference<List<DistrictOption>>() {
                        }
                );

                // With IsALL true, a synthetic entry with id 0 and label "全部区域" is put first. Real
                // areas then shift one position down. Example: 3 areas from the server produce 4
                // entries, and real area k sits at index k+1.
                if (IsALL){
                    DistrictOption allAreas= new DistrictOption();
                    allAreas.setId(0);
                    allAreas.setDistrictandcounty("全部区域");
                    listMap.add(0,allAreas);
                }

                //声明一个数据适配器
                ArrayAdapter<DistrictOption> adapter = new ArrayAdapter<DistrictOption>(mcontex, android.R.layout.simple_spinner_item, listMap);
                //spinner 添加数据适配器
                // 设置下拉列表的风格
                adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                sp.setAdapter(adapter);
                // Position 0 is selected without animation. With IsALL true, that is the all-areas
                // entry with id 0.
                sp.setSelection(0,false);
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }
    /// <summary>
    /// 绑定服务意向下拉框
    /// </summary>
    public static void BindIntentionpinner(final Context mcontex, final Spinner sp)
    {
        // Uses the same endpoint as BindRegServices, but parses it as IntentItem for a
        // single-choice spinner.
        BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/GetUserRegServiceintent?", null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                List<IntentItem> listMap = JSON.parseObject(s,
                        new TypeReference<List<IntentItem>>() {
                        }
                );

                // A placeholder whose id and name are both "服务意向" is put at index 0. Callers can
                // treat position 0, or that id, as "nothing chosen".
                IntentItem placeholder = new IntentItem();
                placeholder.setId("服务意向");
                placeholder.setName("服务意向");
                listMap.add(0, placeholder);

                ArrayAdapter<IntentItem> adapter = new ArrayAdapter<IntentItem>(mcontex, android.R.layout.simple_spinner_item, listMap);
                //spinner 添加数据适配器
                // 设置下拉列表的风格
                adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                sp.setAdapter(adapter);
                // The placeholder is selected without animation, so the spinner first shows the
                // prompt text rather than a real option.
                sp.setSelection(0,false);
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }
}

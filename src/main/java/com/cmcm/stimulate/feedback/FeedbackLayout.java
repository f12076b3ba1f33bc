/*
 * A feedback form view lets the user enter a description and a contact, pick a contact method from
 * a spinner, and attach up to three images. Each picked image is downsampled and cached as
 * image_<slot>.jpg in the cache directory. Submitting validates the input and arms a 39-second
 * timeout on timeoutHandler. It then posts a multipart report on a pool thread and hands the reply
 * back to handleResponse on the main thread. The host activity must call setActivity before a
 * successful reply arrives, forward picker results to handleActivityResult, call saveState and
 * restoreState across recreation, and call release when done.
 */
package com.cmcm.stimulate.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.giftad.CustomToast;
import com.telbenex.common.http.HttpManager;
import com.telbenex.keyboard.commonutils.ThreadHelper;
import com.telbenex.keyboard.commonutils.b.ThreadPoolUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackLayout extends RelativeLayout {
  /**
   * Sent as the "type" part of every report; being static, one assignment changes it for all
   * instances.
   */
  public static String feedbackType = "feedback";

  /**
   * Upload part names for images; image path i is uploaded under entry i.
   */
  private List<String> imageNames;

  private Activity activity;
  private View commitButton;
  private TextView addHintText;
  private EditText descEdit;
  private EditText connectEdit;
  private Spinner connectMethodSpinner;
  private TextView qqGroupText;

  private FeedbackAddView addView0;
  private FeedbackAddView addView1;
  private FeedbackAddView addView2;

  private String qqContactLabel;
  /**
   * Android fires onItemSelected once when the adapter is attached; this flag swallows that first
   * event so the initial input type and text survive.
   */
  private boolean initialSelection = true;
  private ProgressBar progressBar;
  /**
   * Supplies the device and product fields for the report and stores the chosen contact.
   */
  private FeedbackUtils infoHelper;

  /**
   * Shared by the three image slots, whose ids 0 to 2 (set in bindViews) also serve as the picker
   * request code and the cache file index.
   */
  FeedbackAddView.OperListener feedbackOperListener = new FeedbackAddView.OperListener() {

    @Override
    public void onDeleteClick(int id) {
      // Removing the cached JPEG is what drops this slot from getImagePaths, and so from the
      // upload.
      deleteImageFile(getContext(), id);
    }

    @Override
    public void onAddClick(int id) {
      // The slot id is the request code, so it comes back as requestCode in handleActivityResult
      // and tells loadImage which slot to fill.
      Intent intent = new Intent();

      intent.setType("image/*");
      intent.setAction(Intent.ACTION_GET_CONTENT);
      ((Activity)getContext()).startActivityForResult(intent, id);
    }

    @Override
    public void onImageSet() {
      // Reveals the slot after each filled one. At i = 2, getImageView(3) returns null, so the
      // loop never goes past the third slot. For example, with slot 0 filled and slot 1 hidden,
      // slot 1 is shown.
      for (int i = 0; i < 3; i++) {
        FeedbackAddView current = getImageView(i);
        FeedbackAddView next = getImageView(i + 1);

        if (current != null && !current.isDeleteHidden()) {
          if (next != null && next.isHidden()) {
            next.show();
          }
        }
      }

      if (addHintText != null) {
        addHintText.setVisibility(View.GONE);
      }
    }

    @Override
    public void onImageCleared() {
      // Collapsing runs only when the last slot is empty. Walking down from slot 2, it hides a
      // slot when both it and the slot before it are empty, leaving one empty slot after the last
      // filled one. For example, with 0 filled and 1 and 2 empty, slot 2 is hidden and slot 1
      // stays.
      FeedbackAddView last = getImageView(2);

      if (last.isDeleteHidden()) {
        for (int i = 2; i > 0; i--) {
          FeedbackAddView current = getImageView(i);
          FeedbackAddView previous = getImageView(i - 1);

          if (current != null && current.isDeleteHidden() && previous != null && previous.isDeleteHidden()) {
            current.hide();
          }
        }

        // The add hint returns only when no image is set and only the first slot is visible.
        if (addView0.isDeleteHidden() && addView1.isHidden()) {
          if (addHintText != null) {
            addHintText.setVisibility(View.VISIBLE);
          }
        }
      }
    }
  };

  AdapterView.OnItemSelectedListener connectMethodListener = new AdapterView.OnItemSelectedListener() {
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
      if (initialSelection) {
        initialSelection = false;
        return;
      }

      // Clearing the hint and text stops a value typed for one method from carrying over to
      // another; the qqContactLabel method gets number-only input.
      connectEdit.setHint("");

      if (qqContactLabel != null && qqContactLabel.equals(adapterView.getItemAtPosition(position).toString())) {
        connectEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
      } else {
        connectEdit.setInputType(InputType.TYPE_CLASS_TEXT);
      }

      connectEdit.setText("");
    }

    public void onNothingSelected(AdapterView<?> adapterView) { return; }
  };

  View.OnFocusChangeListener connectFocusListener = new View.OnFocusChangeListener() {

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
      // Undoes the highlight set by showErrorHint. The left padding is reapplied because setting a
      // background can replace padding with the drawable's.
      int paddingLeft = connectEdit.getPaddingLeft();
      connectEdit.setBackgroundResource(R.drawable.feedback_edittext_default_bg);
      connectEdit.setPadding(paddingLeft, 0, 0, 0);
    }
  };

  View.OnTouchListener connectTouchListener = new View.OnTouchListener() {

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
      // For the qqContactLabel method, a non-empty hint is moved into the text so the user can
      // edit it; returning false lets the normal touch handling continue.
      String selection = connectMethodSpinner.getSelectedItem().toString();

      if (qqContactLabel != null && qqContactLabel.equals(selection)) {

        if (connectEdit.getHint() != null) {
          String hint = connectEdit.getHint().toString();

          if (!TextUtils.isEmpty(hint)) {
            connectEdit.setText(hint);
            connectEdit.setHint("");
          }
        }
      }
      return false;
    }
  };

  View.OnClickListener clickListener = new View.OnClickListener() {

    public void onClick(View view) {
      int id = view.getId();
      if (id == R.id.btn_commit) {
        submitFeedback();
      } else if (id == R.id.text_add_qqgroup_number) {
        // Passes a fixed group key to openQqGroup.
        openQqGroup("2kLyqqGzpXjISpBUJI9zNLh09hzVTImq");
      }
    }
  };

  public FeedbackLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setActivity(Activity act) {
    this.activity = act;
  }

  private static void deleteImageFiles(Context context) {
    for (int i = 0; i < 3; i++) {
      deleteImageFile(context, i);
    }
  }

  /**
   * Deleting a file that is not there is a no-op, so this is safe for empty slots.
   */
  private static void deleteImageFile(Context context, int index) {
    File f = new File(context.getCacheDir(), imageFileName(index));

    if (f != null && f.exists()) {
      f.delete();
    }
  }

  private static String imageFileName(int index) {
    // For example, index 1 gives "image_1.jpg", the same name used by saveImage, loadImage and
    // getImagePaths.
    return "image_" + index + ".jpg";
  }

  protected void onFinishInflate() {
    super.onFinishInflate();

    // initView looks up child views, so it can only run once inflation has finished.
    initView();
  }

  public void initView()
  {
    qqContactLabel = getContext().getString(R.string.feedback_contact_qq);

    imageNames = new ArrayList<String>();
    imageNames.add("image_0");
    imageNames.add("image_1");
    imageNames.add("image_2");
    imageNames.add("image");

    // Clears images cached by an earlier form so they are not uploaded with this one.
    deleteImageFiles(getContext());
    infoHelper = new FeedbackUtils(getContext());
    infoHelper.getPlatform();

    progressBar = (ProgressBar) findViewById(R.id.progress);

    bindViews(this);

    // The input starts numeric and stays so until the user picks a method, because the listener
    // ignores the first selection event.
    connectEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
  }

  private void bindViews(View root) {

    commitButton = root.findViewById(R.id.btn_commit);
    descEdit = (EditText) root.findViewById(R.id.edit_des);
    RelativeLayout background = (RelativeLayout) root.findViewById(R.id.relative_layout);
    connectEdit = (EditText) root.findViewById(R.id.edit_connect);
    qqGroupText = (TextView) root.findViewById(R.id.text_add_qqgroup_number);
    qqGroupText.setText("123456789");
    qqGroupText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    qqGroupText.setOnClickListener(clickListener);
    connectEdit.setOnFocusChangeListener(connectFocusListener);
    connectMethodSpinner = (Spinner) root.findViewById(R.id.spinner_connect_method);
    connectEdit.setOnTouchListener(connectTouchListener);

    // Reset before setAdapter so the selection event the adapter triggers is swallowed again.
    initialSelection = true;
    // 初始化联系方式下拉框
    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.contact_methods, R.layout.contact_spinnerview);
    connectMethodSpinner.setAdapter(adapter);
    connectMethodSpinner.setOnItemSelectedListener(connectMethodListener);
    commitButton.setOnClickListener(clickListener);

    addHintText = (TextView) root.findViewById(R.id.add_text2);
    addView0 = (FeedbackAddView) root.findViewById(R.id.feed_add_0);
    // Overwrites the layout ids with 0 to 2 so they match the getImageView indices and the cache
    // file names.
    addView0.setId(0);
    addView1 = (FeedbackAddView) root.findViewById(R.id.feed_add_1);
    addView1.setId(1);
    addView2 = (FeedbackAddView) root.findViewById(R.id.feed_add_2);
    addView2.setId(2);

    addView0.setOnFeedbackOperListener(feedbackOperListener);
    addView1.setOnFeedbackOperListener(feedbackOperListener);
    addView2.setOnFeedbackOperListener(feedbackOperListener);

  }

  /**
   * Any index outside 0 to 2 gives null, which the callers check for.
   */
  private FeedbackAddView getImageView(int index) {
    FeedbackAddView ret = null;

    switch (index) {
      case 0:
        ret = addView0;
        break;
      case 1:
        ret = addView1;
        break;
      case 2:
        ret = addView2;
        break;
    }

    return ret;
  }

  /**
   * Appends the group key to a URL-encoded join link inside a custom-scheme URI. The activity
   * starts only when the context is a FeedBackActivity, and the method returns true only if
   * startActivity did not throw.
   */
  public boolean openQqGroup(String groupKey) {
    boolean bRet = false;
    Intent intent = new Intent();
    intent.setData(Uri
        .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
            + groupKey));

    try {
      if (getContext() != null && getContext() instanceof FeedBackActivity) {
        ((FeedBackActivity)getContext()).startActivity(intent);
        bRet = true;
      }
    } catch (Exception e) {
      // 无法打开时不做处理
    }

    return bRet;
  }

  /**
   * 提交反馈数据
   */
  private void submitFeedback()
  {
    // Validation order: an empty description shows a dialog and stops before the contact is
    // checked.
    String description = descEdit.getEditableText().toString();
    if (TextUtils.isEmpty(description)) {
      showNoContentDialog();

      return;
    }

    if (isContactMissing()) {
      showErrorHint(R.string.feedback_no_contact);
      return;
    }

    sendFeedback();
  }

  /**
   * An empty contact still counts as given when the qqContactLabel method is selected and the
   * field has a hint, because sendFeedback then sends the hint. For example, empty text with hint
   * "12345" under that method returns false.
   */
  private boolean isContactMissing() {
    String connect = connectEdit.getEditableText().toString();
    if (TextUtils.isEmpty(connect)) {
      String selection = connectMethodSpinner.getSelectedItem().toString();

      return !(qqContactLabel != null && qqContactLabel.equals(selection) && !TextUtils.isEmpty(connectEdit.getHint()));
    }

    return false;
  }

  /**
   *
   * 显示描述为空的对话框
   */
  private void showNoContentDialog() {
    new AlertDialog.Builder(getContext()).setTitle(getContext().getString(R.string.feedback_title)).setMessage(getContext().getString(R.string.feedback_no_content))
      .setPositiveButton(getContext().getString(R.string.btn_ok), null).show();
  }

  /**
   *
   * 显示错误提示
   */
  private void showErrorHint(int messageId) {
    // Highlights the contact field with the focus background while keeping its left padding;
    // connectFocusListener restores the default background on the next focus change.
    int paddingLeft = this.connectEdit.getPaddingLeft();
    this.connectEdit.setBackgroundResource(R.drawable.feedback_contacttext_focus_bg);
    this.connectEdit.setPadding(paddingLeft, 0, 0, 0);
    CustomToast.show(getContext(), getContext().getString(messageId), Toast.LENGTH_SHORT);
  }

  /**
   * 发送反馈数据,向服务器发送信息
   */
  private void sendFeedback()
  {
    // Removing first keeps repeated submits from stacking timeouts. handleResponse checks
    // hasMessages(0) to tell whether the reply came before the 39 seconds ran out.
    timeoutHandler.removeMessages(0);
    timeoutHandler.sendEmptyMessageDelayed(0, 39000L);
    progressBar.setVisibility(View.VISIBLE);

    String description = descEdit.getText().toString();
    String connect = connectEdit.getText().toString();
    if (TextUtils.isEmpty(connect)) {
      // This is the same hint fallback that isContactMissing accepts.
      connect = connectEdit.getHint().toString();
    }

    int index = connectMethodSpinner.getSelectedItemPosition();

    // The contact is stored together with the spinner position of its method.
    infoHelper.saveContact(index, connect);
    FeedbackInfo fi = infoHelper.getFeedbackInfo();

    if (fi != null && !TextUtils.isEmpty(fi.extraInfo)) {
      // Extra device info is appended after a newline to the user's description.
      description += "\n" + fi.extraInfo;
    }

    // The image paths are read here on the main thread; an empty crash log is sent.
    postReport(description,
        connectMethodSpinner.getSelectedItem().toString(), connect, getImagePaths(getContext()), "", feedbackType);


    if (commitButton != null) {
      // The button stays disabled until a response arrives and is re-enabled on failure, a late
      // reply or the timeout.
      commitButton.setEnabled(false);
    }

  }

  /**
   * Returns IMAGE_COUNT entries, with null for missing or zero-length files. For example, if only
   * image_1.jpg exists, the result is [null, path, null].
   */
  public static String[] getImagePaths(Context context) {
    String paths[] = new String[IMAGE_COUNT];
    for (int i = 0; i < IMAGE_COUNT; i++) {
      File f = new File(context.getCacheDir(), imageFileName(i));

      if (f != null && f.exists() && f.length() > 0) {
        paths[i] = f.getAbsolutePath();
      }
    }

    return paths;
  }

  /**
   *
   * @param requestCode
   * 调用startActivityForResult时，传入的图片序号
   * @param resultCode
   * @param data
   */
  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    // A pick that returns no data is ignored and leaves the slot unchanged.
    if (data != null && data.getData() != null) {
      loadImage(requestCode, data.getData());
    }
  }

  /**
   * Copies the picked image into the cache at up to 600 px, then decodes the cached copy at 200 px
   * for the thumbnail. An invalid index, a missing source or a failed save falls through to the
   * failure toast.
   */
  private void loadImage(int index, Uri imageUri) {
    FileInputStream input = null;
    InputStream source = null;

    if (index >= 0 && index < 3) {
      try {
        ContentResolver cr = getContext().getContentResolver();
        source = cr.openInputStream(imageUri);
        if (saveImage(source, index)) {
          File file = new File(getContext().getCacheDir(), imageFileName(index));
          input = new FileInputStream(file);
          Bitmap bm = decodeSampled(input, 200);
          if (bm != null) {
            FeedbackAddView iv = getImageView(index);
            if (iv != null) {
              iv.setImage(bm, imageUri.toString());
            }
          }
          // Once the save has succeeded, the method returns here and skips the failure toast.
          return;
        }
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } finally {
        if (source != null) {
          try {
            source.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (input != null) {
          try {
            input.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }

    CustomToast.show(getContext(),getContext().getString(R.string.feedback_load_image_fail), Toast.LENGTH_SHORT);
  }

  private boolean saveImage(InputStream in, int index) {
    boolean ret = false;
    // The new image is fully decoded before the old file is deleted, so a bad pick keeps the
    // previous image.
    Bitmap bm = decodeSampled(in, 600);

    if (bm != null) {
      deleteImageFile(getContext(), index);

      FileOutputStream output = null;
      try {
        File sourceFile = new File(getContext().getCacheDir(), imageFileName(index));
        sourceFile.createNewFile();
        output = new FileOutputStream(sourceFile);
        // The JPEG is written at quality 90; the bitmap is then recycled in finally because only
        // the file is kept.
        bm.compress(Bitmap.CompressFormat.JPEG, 90, output);

        ret = true;
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        if (bm != null && !bm.isRecycled()) {
          bm.recycle();
        }

        if (output != null) {
          try {
            output.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }

    return ret;
  }

  /*
   * Read the dimensions of the image. Decode the image in to a smaller
   * size (sampled) until its shorter side is not above reqWidth.
   */
  private Bitmap decodeSampled(InputStream in, int reqWidth) {

    // The whole stream is buffered so it can be decoded several times, since an input stream
    // cannot be rewound.
    byte[] data = readStream(in);

    if (data == null) {
      return null;
    }

    Bitmap decoded = null;
    try {

      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      options.inSampleSize = 1;
      BitmapFactory.decodeByteArray(data, 0, data.length, options);

      // Calculate inSampleSize
      int size = options.outWidth < options.outHeight ? options.outWidth : options.outHeight;

      int into = 1;

      // Each pass raises the sample size by one and decodes only the bounds, so no pixels are
      // allocated until the final decode.
      while (size > reqWidth) {
        options.inSampleSize = (++into);
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        size = options.outWidth < options.outHeight ? options.outWidth : options.outHeight;
      }

      options.inSampleSize = into;
      options.inJustDecodeBounds = false;
      return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Reached only after an exception, so the result is null.
    return decoded;
  }

  /**
   * Deletes the cached images and cancels a pending timeout so the handler no longer touches the
   * views.
   */
  public void release() {
    deleteImageFiles(getContext());
    if (timeoutHandler != null) {
      timeoutHandler.removeMessages(0);
    }
  }

  /**
   * 将图片转为byte []
   */
  private byte[] readStream(InputStream inStream) {
    // Copies in 1 KB chunks until end of stream and returns null on a read error; closing the
    // stream is left to the caller.
    try {
      ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int len = 0;
      while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
        outSteam.write(buffer, 0, len);
      }
      return outSteam.toByteArray();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * 处理服务器返回内容是否是成功
   * @param response
   *                返回值
   */
  private void handleResponse(final String response, int elapsedMillis)
  {
    // Runs on the main thread. An empty reply changes nothing here, so a pending timeout later
    // reports the failure.
    if (!TextUtils.isEmpty(response)) {
      // A reply after the timeout has fired only re-enables the button, and the timeout has already
      // shown the failure.
      if (timeoutHandler != null && timeoutHandler.hasMessages(0)) {
        if (timeoutHandler != null) {
          timeoutHandler.removeMessages(0);
        }
        progressBar.setVisibility(View.GONE);

        boolean suc = false;

        try {
          // Success means the JSON field "code" equals 0; malformed JSON counts as a failure.
          suc = new JSONObject(response).getInt("code") == 0;
        } catch (JSONException e) {
          e.printStackTrace();
        }

        if (suc) {
          CustomToast.show(getContext(),getContext().getString(R.string.feedback_success), Toast.LENGTH_SHORT);
          // 提交成功之后，收起键盘
          ((FeedBackActivity)getContext()).hideInput();
          // 提交成功，关闭当前的activity
          activity.finish();
        } else {
          CustomToast.show(getContext(), getContext().getString(R.string.feedback_fail), Toast.LENGTH_SHORT);

          if (commitButton != null) {
            commitButton.setEnabled(true);
          }
        }
      } else if (commitButton != null) {
        // The timeout has already fired and consumed message 0, so only the button is restored.
        commitButton.setEnabled(true);
      }

    }
  }

  /**
   * Only filled slots are saved, each under "add_image" plus its index as the picked URI;
   * restoreState reloads them through loadImage, which copies them into the cache again.
   */
  public void saveState(Bundle outState) {
    for (int i = 0; i < 3; i++) {
      FeedbackAddView current = getImageView(i);

      if (current != null && !current.isDeleteHidden()) {
        outState.putString("add_image" + i, current.getImageUri());
      }
    }
  }

  public void restoreState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      for (int i = 0; i < 3; i++) {
        String uri = savedInstanceState.getString("add_image" + i);
        if (!TextUtils.isEmpty(uri)) {
          loadImage(i, Uri.parse(uri));
        }
      }
    }
  }

  /** The contact last given and the contact method chosen (-1: none). */
  public static class ContactInfo {
    public String mContact;
    public int mSelectedIndex;
  }

  private static final int IMAGE_COUNT = 3;
  /**
   * Message 0 is the only one handled. It is sent 39 seconds after a submit and shows failure
   * unless handleResponse removes it first. The no-argument Handler uses the looper of the thread
   * that creates the view.
   */
  private Handler timeoutHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          progressBar.setVisibility(View.GONE);
          CustomToast.show(getContext(), getContext().getString(R.string.feedback_fail), Toast.LENGTH_SHORT);
          if (commitButton != null) {
            commitButton.setEnabled(true);
          }
          break;
      }

    }
  };

  @Keep
  interface InfocApi {
    @Multipart
    @POST
    retrofit2.Call<ResponseBody> report(@Url String url, @PartMap Map<String, RequestBody> params);
  }

  /**
   * Returns null without a request when the url is empty or params or files is null. Text values
   * become text/plain parts and each non-null file becomes a part named by getFileName. The call
   * blocks, so it must run off the main thread; the reply body comes back as a string, or null.
   */
  public static String uploadReport(String url, Map<String, String> params, FeedbackFile[] files) throws IOException {
    if (TextUtils.isEmpty(url) || params == null || files == null) {
      return null;
    }

    InfocApi infocApi = HttpManager.getInstance().createService(InfocApi.class);
    Map<String, RequestBody> requestParams = new HashMap<>();
    Set<Map.Entry<String, String>> entries = params.entrySet();

    for (Map.Entry<String, String> entry : entries) {
      requestParams.put(entry.getKey(), toTextBody(entry.getValue()));
    }

    for (FeedbackFile fp : files) {
      if (fp != null) {
        requestParams.put(fp.getFileName(), toFileBody(fp.getFile()));
      }
    }

    ResponseBody responseBody = HttpManager.getInstance().executeBlockingDefault(infocApi.report(url, requestParams), true);

    return responseBody != null ? responseBody.string() : null;
  }

  private static RequestBody toTextBody(String value) {
    return RequestBody.create(MediaType.parse("text/plain"), value);
  }

  private static RequestBody toFileBody(File file) {
    // File parts are sent with the multipart/form-data media type.
    return RequestBody.create(MediaType.parse("multipart/form-data"), file);
  }

  private void postReport(final String content,
                          final String imType,
                          final String contact,
                          final String[] imagePaths,
                          final String crashlog,
                          final String type) {

    // The upload runs on a pool thread; the result goes back to the main thread at the end.
    ThreadPoolUtils.resetThreadPriority().execute(new Runnable() {
      @Override
      public void run() {
        long lStartTime = System.currentTimeMillis();

        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", infoHelper.getFeedbackInfo().productId);
        params.put("chanel", infoHelper.getFeedbackInfo().channel);
        params.put("type", type);
        params.put("model", infoHelper.getFeedbackInfo().platform);
        params.put("sysversion", infoHelper.getFeedbackInfo().sdkVersion);
        params.put("uuid", infoHelper.getFeedbackInfo().uuid);
        params.put("version", infoHelper.getFeedbackInfo().versionCode);
        params.put("contact", contact);
        params.put("syslang", infoHelper.getFeedbackInfo().locale);
        params.put("content", content);
        params.put("im_type", imType);
        params.put("mcc", infoHelper.getFeedbackInfo().mcc);
        params.put("android_id", infoHelper.getFeedbackInfo().androidId);

        // Slot 0 holds the log and slots 1 to 3 hold images, so image path i goes into ebf[i + 1].
        FeedbackFile[] ebf = new FeedbackFile[IMAGE_COUNT + 1];

        FeedbackFile fp = new FeedbackFile();
        // Without a log path nothing is posted and handleResponse never runs, so only the timeout
        // re-enables the button.
        String logZipPath = FeedbackUtils.getLogZipPath(getContext());
        // 没有日志路径时不上报
        if (logZipPath != null) {
          File log = new File(logZipPath);

          // A log larger than 4 * 1024 * 1024 = 4194304 bytes is dropped in favour of system.info
          // in the log directory.
          if (log.length() > 4 * 1024 * 1024) {
            log = null;
            Log.w("info", "log file exceeds 2MB!");
          }

          if (log != null && log.exists()) {
            fp.setFile(log);
          } else {
            if (Environment.getExternalStorageDirectory() != null) {
              fp.setFile(new File(FeedbackUtils.getLogDir(getContext()) + "/system.info"));
            }
          }

          fp.setName("log");

          if (fp.getFile().exists() && fp.getFile().length() > 0) {
            ebf[0] = fp;
          }

          // Set to "yes" only when a non-empty log file was attached.
          params.put("havelog", ebf[0] != null ? "yes" : "no");

          int images = 0;
          String temp = "";

          if (imagePaths != null && imagePaths.length > 0) {
            for (int i = 0; i < imagePaths.length; i++) {
              temp = imagePaths[i];

              if (TextUtils.isEmpty(temp)) {
                continue;
              }

              FeedbackFile ebitmap = new FeedbackFile();
              ebitmap.setFile(new File(temp));
              ebitmap.setName(imageNames.get(i));

              if (ebitmap.getFile().exists() && ebitmap.getFile().length() > 0) {
                ebf[i + 1] = ebitmap;
              }

              // Counts each non-empty path in imagePaths.
              images++;
            }
          }

          // haveimage and image_num are sent only when at least one image path was found.
          if (images > 0) {
            params.put("haveimage", "yes");
            params.put("image_num", "" + images);
          }

          String str = null;
          try {
            str = uploadReport("https://feedback.example/report", params, ebf);
          } catch (IOException e) {
            e.printStackTrace();
          }

          final String response = str;
          // The elapsed milliseconds since the task started are passed along to handleResponse.
          final int elapsedMillis = (int) (System.currentTimeMillis() - lStartTime);

          // handleResponse changes views and the timeout handler, so it is posted to the main
          // thread.
          ThreadHelper
                  .runOnMainThread(0, new Runnable() {
                    @Override
                    public void run() {
                      handleResponse(response, elapsedMillis);
                    }
                  });
        }
      }
    });
  }
}

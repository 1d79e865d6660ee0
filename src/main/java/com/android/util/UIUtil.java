/*
 * Static helpers that build and show Android dialogs, drop-down popups, progress indicators and a
 * date/time picker, mostly forwarding user choices to an OnDialogListener supplied by the caller.
 * The two progress dialogs are kept in static fields shared by every caller. A show call only
 * creates one when its field is null, and dismissProgressDialog closes and clears both, so a
 * progress dialog must be dismissed before another of the same kind can appear. The spinner popups
 * and date picker write the chosen text straight into a target view. showDateDialog first parses
 * that view's current text to preset the picker.
 */
package com.android.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.view.AskDialog;
import com.android.view.AskInputDialog;
import com.android.view.DateTimePickerDialog;
import com.android.view.FilterDialog;
import com.android.view.SpinnerAdapter;
import com.android.volley.R;

import java.util.Date;
import java.util.List;

/**
 * UIUtil.java
 * <p/>
 * 作用  显示对话框、显示选择窗口、popu控件、日期控件
 */
public class UIUtil {




    /**
     * Short toast centred on screen with zero x/y offset, unlike the default bottom placement.
     */
    public static void showToast(Context ctx, String msg) {
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Fixed placeholder message, shown at the default toast position rather than centred like
     * showToast.
     */
    public static void showTempToast(Context ctx) {
        Toast.makeText(ctx, "建设中……", Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike the other helpers this is an instance method. Each button dismisses the dialog before
     * calling the listener, so the callback runs with the dialog already closed; a null listener
     * just closes it.
     */
    public void showDialog(Context ctx, String title, String possiveText, String cancelText, String content, final OnDialogListener doCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(content);
        builder.setTitle(title);
        builder.setPositiveButton(possiveText, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (doCallback != null)
                    doCallback.onConfirmClick();
            }
        });
        builder.setNegativeButton(cancelText, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (doCallback != null)
                    doCallback.onCancel();
            }
        });
        builder.create().show();
    }

    /**
     * Message-only dialog whose single confirm button only dismisses; no callback is reported.
     */
    public static void showInfo(Context ctx, String info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(info);
        builder.setPositiveButton("确认", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Content is only applied when non-empty, so an empty or null string leaves the dialog's own
     * default content in place.
     */
    public static void showAskInputDialog(Context ctx, String title, String content, final OnDialogListener onDialogListener) {
        AskInputDialog askInputDialog = new AskInputDialog(ctx, title);
        if (StringUtil.isNotNullOrEmpty(content))
            askInputDialog.setContent(content);
        // The wrapper forwards the entered text on confirm and the cancel event to the caller,
        // skipping both when the caller passed null.
        askInputDialog.setOnDialogListener(new OnDialogListener() {
            @Override
            public void onConfirmClick(String content) {
                if (onDialogListener != null)
                    onDialogListener.onConfirmClick(content);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                if (onDialogListener != null)
                    onDialogListener.onCancel();
            }
        });
        askInputDialog.show();
    }

    /**
     * Same forwarding pattern as showAskInputDialog, but confirm carries no text.
     */
    public static void showAskDialog(Context ctx, String content, final OnDialogListener onDialogListener) {
        AskDialog askDialog = new AskDialog(ctx, content);
        askDialog.setOnDialogListener(new OnDialogListener() {
            @Override
            public void onConfirmClick() {
                if (onDialogListener != null)
                    onDialogListener.onConfirmClick();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                if (onDialogListener != null)
                    onDialogListener.onCancel();
            }
        });
        askDialog.show();
    }

    /**
     * Shared platform progress dialog; null means none is showing, and only dismissProgressDialog
     * resets it.
     */
    private static ProgressDialog mProgressDialog;
    /**
     * Shared custom progress dialog, tracked separately from mProgressDialog but cleared by the
     * same dismissProgressDialog call.
     */
    private static com.android.view.ProgressDialog progressDialg;

    /**
     * While a dialog is already held, this call does nothing, so a new title, message or callback
     * passed then is ignored. setCancelable(false) stops the platform from cancelling on back,
     * which is why the key listener below cancels explicitly.
     */
    public static void showProgressDialog(Context ctx, String title, String message, final IProgressDialogCallback callback) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(ctx);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setTitle(title);
            mProgressDialog.setMessage(message);

            // Runs when the dialog is cancelled, including the explicit cancel() from the back
            // key. It tells the caller first and then clears the shared fields.
            mProgressDialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (callback != null) {
                        callback.onCancel();
                    }

                    UIUtil.dismissProgressDialog();
                }
            });

            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Matching only ACTION_DOWN keeps one back press from running this twice on
                    // key up. Returning false leaves the event unconsumed. dismissProgressDialog
                    // also closes the custom progress dialog if one is open.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        //按back取消并关闭对话框
                        dialog.cancel();
                        UIUtil.dismissProgressDialog();
                    }
                    return false;
                }
            });

            mProgressDialog.show();
        }

    }

    /**
     * The listener is attached only when non-null. As with the other overload, a second call while
     * one is held is ignored, and the text passed then is lost.
     */
    public static void showProgressDialog(Context ctx, String str, final OnDialogListener onDialogListener) {
        if (progressDialg == null) {
            progressDialg = new com.android.view.ProgressDialog(ctx, str);
            if (onDialogListener != null)
                progressDialg.setOnDialogListener(onDialogListener);
            progressDialg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back on this dialog also runs dismissProgressDialog, which clears the
                    // platform progress dialog as well.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        //按back取消并关闭对话框
                        dialog.cancel();
                        UIUtil.dismissProgressDialog();
                    }
                    return false;
                }
            });
            progressDialg.show();
        }
    }

    /**
     * Shows the custom progress dialog with null text.
     */
    public static void showProgressDialog(Context ctx, final OnDialogListener onDialogListener) {
        UIUtil.showProgressDialog(ctx, null, onDialogListener);
    }

    /**
     * onSelect receives the tapped index into arr. The listener is called without a null check, so
     * callers must supply one. Tapping an item in a setItems list closes the dialog.
     */
    public static void showChoiceDialog(Context ctx, String[] arr, final OnDialogListener onDialogListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setItems(arr, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDialogListener.onSelect(which);
            }
        });
        AlertDialog dialog = dialogBuilder.create();
        // The window animation is set after create() and before show(), so it applies to the
        // opening transition.
        dialog.getWindow().setWindowAnimations(R.style.AnimDialog);
        dialog.show();

    }

    /**
     * Item labels are taken from the list through ReflectUtil using fieldName, and the array
     * overload then shows them.
     */
    public static void showChoiceDialog(Context ctx, List list, String fieldName, final OnDialogListener onDialogListener) {
        String[] arr = ReflectUtil.reflectFieldArray(list, fieldName);
        UIUtil.showChoiceDialog(ctx, arr, onDialogListener);
    }

    /**
     * Defaults isFinshDismiss to true.
     */
    public static void showFilterChoiceDialog(Context ctx, List<?> list, String fieldName, final OnDialogListener listener) {
        UIUtil.showFilterChoiceDialog(ctx, list, fieldName, true, listener);
    }

    public static void showFilterChoiceDialog(Context ctx, List<?> list, String fieldName, boolean isFinshDismiss, final OnDialogListener listener) {
        FilterDialog dialog = new FilterDialog(ctx, ReflectUtil.reflectFieldList(list, fieldName), isFinshDismiss);
        // Forwards both the chosen position and its text to the caller when a listener was given.
        dialog.setOnSelectListener(new OnDialogListener() {
            @Override
            public void onSelect(int position, String selectStr) {
                super.onSelect(position, selectStr);
                if (listener != null) {
                    listener.onSelect(position, selectStr);
                }
            }
        });
        dialog.show();
    }

    /**
     * Each dismiss is wrapped so an exception from it is swallowed. Each field is still set to
     * null afterwards, so the next show call always builds a fresh dialog.
     */
    public static void dismissProgressDialog() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        mProgressDialog = null;
        try {
            if (progressDialg != null) {
                progressDialg.dismiss();
            }
        } catch (Exception e) {
        }
        progressDialg = null;
    }

    /**
     * A height of 0 selects the automatic height rule in the full overload.
     */
    public static void showSpinnerWindow(Context ctx, List<String> list, View parent, Object view, final OnDialogListener onDialogListener) {
        UIUtil.showSpinnerWindow(ctx, list, parent, view, 0, onDialogListener);
    }

    /**
     * Labels come from each list element's fieldName via ReflectUtil, then the popup is shown with
     * the automatic height.
     */
    public static void showSpinnerWindow(Context ctx, List<?> list, String fieldName, View parent, Object view, final OnDialogListener onDialogListener) {
        UIUtil.showSpinnerWindow(ctx, ReflectUtil.reflectFieldList(list, fieldName), parent, view, 0, onDialogListener);
    }

    /**
     * 展示下拉窗口
     */
    public static void showSpinnerWindow(Context ctx, final List<String> list, View parent, Object view, int height, final OnDialogListener onDialogListener) {
        // For an EditText target the soft keyboard is hidden, and the input type is set to
        // TYPE_NULL so later taps don't bring the keyboard back. Other view types are left
        // untouched.
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view instanceof EditText) {
            imm.hideSoftInputFromWindow(((EditText) view).getWindowToken(), 0);
            ((EditText) view).setInputType(android.text.InputType.TYPE_NULL);
        }
        final SpinnerAdapter adapter = new SpinnerAdapter(ctx, list);
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.view_spinner_dropdown, null);
        final ListView listView = (ListView) linearLayout.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // The popup is as wide as the anchor. With height 0, fewer than 5 items wrap content,
        // while 5 or more are capped at 400 px. For example, 3 items wrap and 8 items get 400. Any
        // non-zero height is used as given.
        final PopupWindow popupWindow = new PopupWindow(parent);
        popupWindow.setWidth(parent.getWidth());
        if (height == 0) {
            if (list.size() < 5)
                popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            else
                popupWindow.setHeight(400);
        } else
            popupWindow.setHeight(height);
        // A background drawable is set because PopupWindow relies on one for outside touches and
        // the back key to dismiss it on older platform versions. The popup then drops below the
        // anchor, shifted 10 px up.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(linearLayout);
        popupWindow.showAsDropDown(parent, 0, -10);

        // EditText extends TextView, so the first branch already handles both. The label is
        // written, the listener gets the index, and the popup closes after each pick.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (view instanceof TextView)
                    ((TextView) view).setText(list.get(position));
                else if (view instanceof EditText) {
                    ((EditText) view).setText(list.get(position));
                }
                if (onDialogListener != null)
                    onDialogListener.onSelect(position);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Multi-select variant. The adapter is given true and the target view. Taps toggle items
     * without dismissing, so the popup stays open until an outside touch or back.
     */
    public static void showMultiSpinnerWindow(Context ctx, final List<String> list, View parent, final Object view, int height, final OnDialogListener onDialogListener) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view instanceof EditText) {
            imm.hideSoftInputFromWindow(((EditText) view).getWindowToken(), 0);
            ((EditText) view).setInputType(android.text.InputType.TYPE_NULL);
        }
        final SpinnerAdapter adapter = new SpinnerAdapter(ctx, list, true, (View) view);
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.view_spinner_dropdown, null);
        final ListView listView = (ListView) linearLayout.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        final PopupWindow popupWindow = new PopupWindow(parent);
        popupWindow.setWidth(parent.getWidth());
        if (height == 0) {
            if (list.size() < 5)
                popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            else
                popupWindow.setHeight(400);
        } else
            popupWindow.setHeight(height);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(linearLayout);
        popupWindow.showAsDropDown(parent, 0, -10);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                LogUtil.i("来到点击的地方");
                // getChildAt indexes only the visible rows, so the adapter position is shifted by
                // the first visible one. For example, position 7 with first visible 5 gives child
                // 2. A negative result skips the click entirely.
                int firstPos = listView.getFirstVisiblePosition();
                int pointPos = position - firstPos;
                if (pointPos >= 0) {
                    if (view instanceof TextView) {
                        View childView;
                        try {
                            childView = listView.getChildAt(pointPos);
                            // The row's tag is read as the adapter's ViewHolder. A missing row or
                            // tag raises NullPointerException, which is caught so the text and
                            // checkbox are left unchanged.
                            SpinnerAdapter.ViewHolder viewHolder = (SpinnerAdapter.ViewHolder) childView.getTag();
                            // Toggling a checked item removes every occurrence of its text from
                            // the target, and an unchecked item is appended with no separator. For
                            // example, "AB" with item "B" checked becomes "A", and unchecked "C"
                            // turns "A" into "AC".
                            if (viewHolder.checkBox.isChecked()) {
                                String str = ((TextView) view).getText().toString().trim();
                                str = str.replace(list.get(position), "");
                                ((TextView) view).setText(str);
                                viewHolder.checkBox.setChecked(false);
                            } else {
                                String str = ((TextView) view).getText().toString().trim();
                                str += list.get(position);
                                ((TextView) view).setText(str);
                                viewHolder.checkBox.setChecked(true);
                            }
                        } catch (NullPointerException e) {
                        }
                    } else if (view instanceof EditText) {
                        View childView;
                        try {
                            // Same toggle logic as above, applied to an EditText's text.
                            childView = listView.getChildAt(pointPos);
                            SpinnerAdapter.ViewHolder viewHolder = (SpinnerAdapter.ViewHolder) childView.getTag();
                            if (viewHolder.checkBox.isChecked()) {
                                String str = ((EditText) view).getText().toString().trim();
                                str = str.replace(list.get(position), "");
                                ((EditText) view).setText(str);
                                viewHolder.checkBox.setChecked(false);
                            } else {
                                String str = ((EditText) view).getText().toString().trim();
                                str += list.get(position);
                                ((EditText) view).setText(str);
                                viewHolder.checkBox.setChecked(true);
                            }
                        } catch (NullPointerException e) {
                        }

                    }
                    LogUtil.i(view.getClass().getSimpleName());
                    // onSelect receives the position whether the item was just checked or
                    // unchecked, and also when the row lookup failed.
                    if (onDialogListener != null)
                        onDialogListener.onSelect(position);
                }

            }
        });
    }

    /**
     * type 0 presets the date only, 1 the time only and 2 both. Parts a type does not use are
     * passed as -1, and empty view text passes 0 for the used parts. Any other type value shows
     * nothing.
     */
    public static void showDateDialog(Context ctx, View view, int type) {
        try {
            String dateStr = null;
            if (view != null) {
                // Button is tested first; since EditText is a TextView, the TextView branch also
                // reads EditText text.
                if (view instanceof Button)
                    dateStr = ((Button) view).getText().toString();
                else if (view instanceof TextView)
                    dateStr = ((TextView) view).getText().toString();
                else if (view instanceof EditText)
                    dateStr = ((EditText) view).getText().toString();
            }
            if (type == 0) {
                if (StringUtil.isNotNullOrEmpty(dateStr)) {
                    Date date = DateUtil.getDateByStr(dateStr);
                    // java.util.Date counts years from 1900 and months from 0, so 1900 and 1 are
                    // added. For example, a month index of 2 becomes 3.
                    showDateDialog(ctx, view, date.getYear() + 1900, date.getMonth() + 1, date.getDate(), -1, -1);
                } else
                    showDateDialog(ctx, view, 0, 0, 0, -1, -1);
            } else if (type == 1) {
                if (StringUtil.isNotNullOrEmpty(dateStr)) {
                    Date date = DateUtil.getDateByStr(dateStr);
                    showDateDialog(ctx, view, -1, -1, -1, date.getHours(), date.getMinutes());
                } else
                    showDateDialog(ctx, view, -1, -1, -1, 0, 0);
            } else if (type == 2) {
                if (StringUtil.isNotNullOrEmpty(dateStr)) {
                    Date date = DateUtil.getDateByStr(dateStr);
                    LogUtil.i(date.getHours());
                    LogUtil.i(date.getMinutes());
                    showDateDialog(ctx, view, date.getYear() + 1900, date.getMonth() + 1, date.getDate(),
                            date.getHours(), date.getMinutes());
                } else
                    showDateDialog(ctx, view, 0, 0, 0, 0, 0);
            }
        } catch (Exception e) {
            // Any failure, such as text DateUtil cannot parse, falls back to zeros for all five
            // parts, including time for type 0 and date for type 1.
            showDateDialog(ctx, view, 0, 0, 0, 0, 0);
        }
    }

    /**
     * The picker's result string is written back into the view with the same type order as above.
     * A null view leaves the result unused.
     */
    public static void showDateDialog(Context ctx, final View view, int year, int month, int day, int hour, int minute) {
        DateTimePickerDialog dtp = new DateTimePickerDialog(ctx, year, month, day, hour, minute);
        dtp.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void OnDateTimeSet(AlertDialog dialog, String date) {
                if (view != null) {
                    if (view instanceof Button)
                        ((Button) view).setText(date);
                    else if (view instanceof TextView)
                        ((TextView) view).setText(date);
                    else if (view instanceof EditText)
                        ((EditText) view).setText(date);
                }
            }
        });
        dtp.show();
    }

    /**
     * Same menu without a selection listener.
     */
    public static void showTel(final Context ctx, final String tel) {
        UIUtil.showTel(ctx, tel, null);
    }

    /**
     * The item index decides the action: 0 starts ACTION_CALL, 1 opens an SMS compose screen, and
     * 2 copies the number. The listener hears the index before the action runs.
     */
    public static void showTel(final Context ctx, final String tel, final OnDialogListener listener) {
        String[] items = new String[]{"呼叫", "短信", "复制"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setItems(items, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (listener != null)
                            listener.onSelect(0);
                        // ACTION_CALL dials immediately, so the app needs the CALL_PHONE
                        // permission or startActivity will throw.
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + tel));
                        ctx.startActivity(callIntent);
                        break;
                    case 1:
                        if (listener != null)
                            listener.onSelect(1);
                        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
                        ctx.startActivity(smsIntent);
                        break;

                    case 2:
                        if (listener != null)
                            listener.onSelect(2);
                        // The legacy android.text ClipboardManager stores the number as plain
                        // text, and a centred toast confirms the copy.
                        ClipboardManager clipboard = (ClipboardManager) ctx.
                                getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(tel);
                        UIUtil.showToast(ctx, "已复制到剪切板");
                        break;
                    default:
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setWindowAnimations(R.style.AnimDialog);
        dialog.show();
    }
}

/*
 * Builds and shows dialogs and popup lists from view-binding layouts. Each dialog method inflates
 * its binding and sets it as content. When the window exists, it also makes the background
 * transparent, sizes the dialog to 90% of screen width with content height, wires buttons to small
 * private handlers and shows the dialog. The handlers dismiss or cancel the dialog and then
 * forward to the caller's listener where one is given. The two popup methods put a ListView inside
 * a PopupWindow, size it to a reference view's width and report selection and dismissal through a
 * CompletionListener. Only showSearchingDialog and showDropDownPopup return their handle, so
 * callers can close them later.
 */
package app.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import listeners.CompletionListener;
import listeners.SearchCancelCallback;

import com.common.module.utils.CommonUtilsKt;
import com.symedor.findlostbtdevices.R;

import java.util.ArrayList;

import app.databinding.ConfirmDialogBinding;
import app.databinding.DeleteAllDialogBinding;
import app.databinding.NonCancelableDialogBinding;
import app.databinding.SearchingDialogBinding;
import app.databinding.SimpleDialogBinding;
import app.databinding.UpdateDialogBinding;

import adapters.ItemAdapter;

public final class DialogHelper {

    /**
     * Handler for the No button of showDeleteAllDialog; it only dismisses, and the view argument
     * exists to match the click lambda.
     */
    private static final void dismissDeleteAllDialog(Dialog deleteAllDialog, View view) {
        deleteAllDialog.dismiss();
    }


    /**
     * Confirm dialog: Cancel only dismisses, while Confirm dismisses and then calls the caller's
     * listener with the confirm button as the view. The dialog stays cancelable, so the back key
     * closes it without the listener being called.
     */
    public static final void showActionDialog(Context context, View.OnClickListener onClickListener) {
        Dialog dialog = new Dialog(context);
        ConfirmDialogBinding dialogBinding = ConfirmDialogBinding.inflate(LayoutInflater.from(context));


        dialog.setContentView(dialogBinding.getRoot());
        // getWindow can return null, and then the dialog keeps its default size and background.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // copyFrom keeps the window's existing attributes, so only width and height change
            // when they are applied below.
            lp.copyFrom(window.getAttributes());
            Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
            window.setBackgroundDrawable(drawable);

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // WRAP_CONTENT makes the dialog height follow its content.
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 90% of the screen width
            lp.width = CommonUtilsKt.getSCREEN_WIDTH() - CommonUtilsKt.getSCREEN_WIDTH() / 10;
            window.setAttributes(lp);
        }
        dialogBinding.btnCancel.setOnClickListener(view -> dismissOnClick(dialog, view));

        // The dialog is dismissed before the listener runs, so the listener's work starts with
        // this dialog already closing.
        dialogBinding.btnConfirm.setOnClickListener((view) -> confirmAndDismiss(dialog, onClickListener, view));
        dialog.show();

    }

    private static final void dismissOnClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static final void confirmAndDismiss(Dialog dialog, View.OnClickListener onClickListener, View view) {
        dialog.dismiss();
        onClickListener.onClick(view);
    }


    /**
     * Dialog with a single OK button that only dismisses it; nothing is reported back to the
     * caller.
     */
    public static final void showSimpleDialog(Context context) {
        Dialog dialog = new Dialog(context);
        SimpleDialogBinding dialogBinding = SimpleDialogBinding.inflate(LayoutInflater.from(context));
        dialog.setContentView(dialogBinding.getRoot());

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());

            Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
            window.setBackgroundDrawable(drawable);


            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // This pixel value replaces the MATCH_PARENT width; integer division means a 1080 px
            // screen gives 1080 - 108 = 972 px, and a 1075 px screen gives 1075 - 107 = 968 px.
            lp.width = CommonUtilsKt.getSCREEN_WIDTH() - CommonUtilsKt.getSCREEN_WIDTH() / 10;
            window.setAttributes(lp);
        }
        dialogBinding.btnOk.setOnClickListener((view) -> dismissSimpleDialog(dialog, view));

        dialog.show();

    }

    private static final void dismissSimpleDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }


    /**
     * Non-cancelable progress dialog showing the given animation and message. It returns the
     * Dialog because the close button does not dismiss it; the caller closes it when the search
     * ends or when its cancel callback runs.
     */
    public static final Dialog showSearchingDialog(Context context, String jsonLottie, String msg, boolean closeEnable, SearchCancelCallback searchingCancelClick) {
        Dialog dialog = new Dialog(context);
        SearchingDialogBinding searchingDialogBinding = SearchingDialogBinding.inflate(LayoutInflater.from(context));
        dialog.setContentView(searchingDialogBinding.getRoot());

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());

            Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
            window.setBackgroundDrawable(drawable);

            // The animation and message are set inside the window check, so they are applied only
            // when the dialog has a window.
            searchingDialogBinding.lottieAnimation.setAnimation(jsonLottie);
            searchingDialogBinding.tvMessage.setText(msg);

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = CommonUtilsKt.getSCREEN_WIDTH() - CommonUtilsKt.getSCREEN_WIDTH() / 10;
            window.setAttributes(lp);
        }

        // Blocks both the back key and outside touches, so the close button and the returned
        // handle are the only ways to end it.
        dialog.setCancelable(false);

        View view = searchingDialogBinding.btnClose;

        // GONE removes the button from layout entirely instead of leaving an empty space.
        if (closeEnable) {
            view.setVisibility(View.VISIBLE);
        } else if (!closeEnable) {
            view.setVisibility(View.GONE);
        }


        // The listener is attached even when the button is GONE, but a GONE view receives no
        // clicks, so the callback only fires when closeEnable is true.
        searchingDialogBinding.btnClose.setOnClickListener((view1) -> onSearchCancelClick(searchingCancelClick, view1));

        dialog.show();

        return dialog;
    }

    /**
     * Only notifies the caller; the dialog stays on screen until the caller dismisses it.
     */
    private static final void onSearchCancelClick(SearchCancelCallback searchingCancelClick, View view) {
        searchingCancelClick.onCancel();
    }

    /**
     * Single-choice popup list passing selectedIndex to ItemAdapter. Being focusable and
     * outside-touchable, it closes on a tap outside, and picking an item closes it too. Each
     * close, including one after a pick, ends in onDismiss.
     */
    public static final void showListPopup(View anchorView, ArrayList<String> items, Context context, CompletionListener onClickListener, View viewHeightWidthUsingTree, int selectedIndex) {
        final PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.curve_all_with_stroke_filter));

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        final ListView listViewItems = new ListView(context);
        listViewItems.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listViewItems.setVerticalScrollBarEnabled(false);
        listViewItems.setAdapter(new ItemAdapter(context, items, selectedIndex));
        listViewItems.setOnItemClickListener((adapterView, view, position, id) -> onPopupItemClick(onClickListener, popupWindow, adapterView, view, position, id));

        // Takes the reference view's current width, which is 0 if that view has not been laid out
        // yet.
        popupWindow.setWidth(viewHeightWidthUsingTree.getWidth());
        popupWindow.setContentView(listViewItems);

        // The popup is not showing yet and its dismiss listener is set only afterwards, so this
        // call cannot trigger onDismiss.
        popupWindow.dismiss();

        popupWindow.setOnDismissListener(() -> onPopupDismiss(onClickListener));
        // Places the popup directly under the anchor, shifted 10 px down with no horizontal
        // offset.
        popupWindow.showAsDropDown(anchorView, 0, 10);

    }

    /**
     * The selection is reported first, and dismiss then fires the dismiss listener, so the caller
     * receives onItemSelected followed by onDismiss.
     */
    private static final void onPopupItemClick(CompletionListener onClickListener, PopupWindow popupWindow, AdapterView adapterView, View view, int position, long id) {
        onClickListener.onItemSelected(position);
        popupWindow.dismiss();
    }

    private static final void onPopupDismiss(CompletionListener onClickListener) {
        onClickListener.onDismiss();
    }

    /**
     * Drop-down list using a plain ArrayAdapter and a transparent selector, so pressed rows show
     * no highlight. Picking an item does not close it; it closes on an outside tap or through the
     * returned PopupWindow.
     */
    public static final PopupWindow showDropDownPopup(View anchorView, ArrayList<String> items, Context context, CompletionListener onClickListener, View viewHeightWidthUsingTree) {
        //creating the dropDownPopUp
        final PopupWindow popupWindow = new PopupWindow(context);

        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.curve_all_with_stroke_filter));

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);


        final ArrayAdapter adapter = new ArrayAdapter(context, R.layout.item_spinner, items);
        final ListView listViewItems = new ListView(context);
        listViewItems.setDivider(new ColorDrawable(Color.TRANSPARENT));

        listViewItems.setAdapter(adapter);
        listViewItems.setSelector(new ColorDrawable(Color.TRANSPARENT));


        listViewItems.setOnItemClickListener((adapterView, view, position, id) -> onDropDownItemClick(onClickListener, adapterView, view, position, id));

        popupWindow.setWidth(viewHeightWidthUsingTree.getWidth());
        popupWindow.setContentView(listViewItems);

        popupWindow.setOnDismissListener(() -> onDropDownDismiss(onClickListener));
        // Shown 15 px below the anchor, 5 px lower than showListPopup.
        popupWindow.showAsDropDown(anchorView, 0, 15);

        return popupWindow;


    }

    /**
     * Only reports the position; the popup stays open, and a pick does not trigger onDismiss by
     * itself.
     */
    private static final void onDropDownItemClick(CompletionListener onClickListener, AdapterView adapterView, View view, int position, long id) {
        onClickListener.onItemSelected(position);

    }

    private static final void onDropDownDismiss(CompletionListener onClickListener) {
        onClickListener.onDismiss();

    }

    /**
     * Dialog that the back key and outside touches cannot close; only its OK button dismisses it.
     */
    public static final void showNonCancelableDialog(Context context) {
        Dialog dialog = new Dialog(context);
        NonCancelableDialogBinding dialogBinding = NonCancelableDialogBinding.inflate(LayoutInflater.from(context));
        dialog.setContentView(dialogBinding.getRoot());

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
            window.setBackgroundDrawable(drawable);

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = CommonUtilsKt.getSCREEN_WIDTH() - CommonUtilsKt.getSCREEN_WIDTH() / 10;
            window.setAttributes(lp);
        }
        dialog.setCancelable(false);

        dialogBinding.btnOk.setOnClickListener((view) -> dismissNonCancelableDialog(dialog, view));
        dialog.show();

    }

    private static final void dismissNonCancelableDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Update prompt where outside touches do nothing, though the back key can still cancel it
     * since setCancelable is not called. Update opens the store listing, and both buttons close
     * the dialog through cancel rather than dismiss.
     */
    public static final void showUpdateDialog(Context context) {
        Dialog dialog = new Dialog(context);
        UpdateDialogBinding binding = UpdateDialogBinding.inflate(LayoutInflater.from(context));
        dialog.setContentView(binding.getRoot());


        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());

            Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
            window.setBackgroundDrawable(drawable);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The width applied comes from lp, set to 90% of screen width, the same sizing used by
            // the other dialogs.
            lp.width = CommonUtilsKt.getSCREEN_WIDTH() - CommonUtilsKt.getSCREEN_WIDTH() / 10;
            window.setAttributes(lp);
        }

        binding.btnUpdate.setOnClickListener((view) -> onUpdateConfirm(context, dialog, view));
        binding.btnCancel.setOnClickListener((view) -> onUpdateCancel(dialog, view));

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


    }

    /**
     * The store listing is opened before the dialog is cancelled.
     */
    private static final void onUpdateConfirm(Context context, Dialog dialog, View view) {
        AppUtilsKt.openPlayStoreListing(context);
        dialog.cancel();
    }

    private static final void onUpdateCancel(Dialog dialog, View view) {
        dialog.cancel();


    }

    /**
     * Confirmation for deleting everything. It inflates with the activity's inflater, takes its
     * background from a color resource, plays a zoom animation on the container, and blocks both
     * the back key and outside touches. Yes dismisses and forwards to clickListener; No only
     * dismisses.
     */
    public static final void showDeleteAllDialog(Activity activity, View.OnClickListener clickListener) {
        final Dialog deleteAllDialog = new Dialog(activity);
        DeleteAllDialogBinding dialogBinding = DeleteAllDialogBinding.inflate(activity.getLayoutInflater());
        deleteAllDialog.setContentView(dialogBinding.getRoot());
        // The params are created outside the window check but applied only when a window exists.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = deleteAllDialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(ContextCompat.getDrawable(activity, com.module.R.color.transparent));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = CommonUtilsKt.getSCREEN_WIDTH() - CommonUtilsKt.getSCREEN_WIDTH() / 10;
            window.setAttributes(lp);
        }
        // The animation is set on the container before the dialog is shown.
        Animation anim = AnimationUtils.loadAnimation(activity, com.module.R.anim.zoom_in);
        dialogBinding.dialogContainer.startAnimation(anim);
        deleteAllDialog.setCancelable(false);
        deleteAllDialog.setCanceledOnTouchOutside(false);
        dialogBinding.tvDescription.setText(activity.getResources().getString(com.module.R.string.delete_all_desc));

        dialogBinding.btnYes.setOnClickListener((view) -> onDeleteAllConfirm(deleteAllDialog, clickListener, view));
        dialogBinding.btnNo.setOnClickListener((view) -> dismissDeleteAllDialog(deleteAllDialog, view));
        deleteAllDialog.show();
    }

    /**
     * As with confirmAndDismiss, the dialog closes before the listener receives the Yes button
     * view.
     */
    private static final void onDeleteAllConfirm(Dialog deleteAllDialog, View.OnClickListener clickListener, View view) {
        deleteAllDialog.dismiss();
        clickListener.onClick(view);
    }

}

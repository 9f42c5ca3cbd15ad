/*
 * Collects dialog settings in a chained Builder and turns them into a dialog anchored to the
 * bottom of the screen when create() is called. The setters only store values. create() inflates
 * the three-button layout and fills in the title, up to four image-and-caption slots, the confirm
 * and cancel buttons, and either a message or a custom content view, then connects each click to
 * its DialogInterface listener. Every setter must run before create(), because a dialog that is
 * already built does not see later changes. The inflated layout is kept in a static field that all
 * builders share, and each create() replaces it.
 */
package com.elbenia.localmusic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.ui.view.DialogButton;

/**
 * The constructors only forward to Dialog; create() in the nested Builder returns a DialogButton,
 * not an instance of this class.
 */
public class DialogThreeButton  extends Dialog{

	public DialogThreeButton(Context context) {
		super(context);
	}

	/**
	 * theme is a style resource id passed straight to Dialog.
	 */
	public DialogThreeButton(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each setter returns this so calls can be chained. Calling a setter twice keeps only the last
	 * value, and nothing is checked until create() reads the fields.
	 */
	public static class Builder {
		private Context context;
		private String message;
		private String title;

		

		/**
		 * Used only when message is null; a set message always wins and this view is then ignored.
		 */
		private View contentView;
		
		
		/**
		 * A value of 0 marks the slot as unused, and create() then leaves that slot's image,
		 * caption and click handling as the layout defines them.
		 */
		private int imageId1;
		private int imageId2;
		private int imageId3;
		private int imageId4;
		private String text1;
		private String text2;
		private String text3;
		private String text4;

		private String positiveButtonText;
		private String negativeButtonText;
		/**
		 * Because it is static, it holds the layout from the most recent create() of any Builder,
		 * and each create() overwrites it.
		 */
		public static View layout;
		/**
		 * All four image listeners are called with BUTTON_POSITIVE as the which argument, so a
		 * shared listener cannot tell the slots apart by it; give each slot its own listener.
		 */
		DialogInterface.OnClickListener dialog_img1,dialog_img2,dialog_img3,dialog_img4;
		DialogInterface.OnClickListener positiveButtonClickListener,negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message) {
			// getText returns a CharSequence, and the cast to String succeeds only for plain-text
			// resources; a styled string resource makes it throw ClassCastException.
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			// Uses the same cast as setMessage(int), so the title resource must be plain text.
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog. If a message is set, the
		 * contentView is not added to the Dialog...
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			// The view is not attached here; create() adds it only if no message was set.
			this.contentView = v;
			return this;
		}

		/**
		 * imageId1 must be a nonzero drawable id for the slot to be filled. A null listener shows
		 * the image with no click action.
		 */
		public Builder setDialog_img1(int imageId1,String text1, DialogInterface.OnClickListener listener) {
			this.imageId1=imageId1;
			this.text1=text1;
			this.dialog_img1 = listener;
			return this;
		}
		
		public Builder setDialog_img2(int imageId2,String text2, DialogInterface.OnClickListener listener) {
			this.imageId2=imageId2;
			this.text2=text2;
			this.dialog_img2 = listener;
			return this;
		}
		
		public Builder setDialog_img3(int imageId3,String text3, DialogInterface.OnClickListener listener) {
			this.imageId3=imageId3;
			this.text3=text3;
			this.dialog_img3 = listener;
			return this;
		}
		
		public Builder setDialog_img4(int imageId4,String text4, DialogInterface.OnClickListener listener) {
			this.imageId4=imageId4;
			this.text4=text4;
			this.dialog_img4 = listener;
			return this;
		}
		
		
		
		
		
		/**
		 * Set the positive button text and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			// The resource must be plain text for the String cast to succeed.
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}
		

		/**
		 * Create the custom dialog
		 */
		public DialogButton create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The same style resource serves as the dialog theme here and as the window animation
			// style below.
			final DialogButton  dialog = new DialogButton(context, R.style.mystyle);
			
			
			Window window = dialog.getWindow();
			
			// Anchors the window to the bottom edge of the screen.
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.mystyle);
			
			 
			// inflate the dialog layout
			layout = inflater.inflate(
					R.layout.dialog_three_button_layout, null);
			// The layout was inflated with a null parent, so it is attached here with explicit
			// full-width, wrap-height params.
			dialog.addContentView(
					layout,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			((TextView) layout.findViewById(R.id.title)).setText(title);
			
			
			
			//設置圖片 文字
			if(imageId1 != 0){
			((ImageView) layout.findViewById(R.id.dialog_img1)).setImageResource(imageId1);
			((TextView) layout.findViewById(R.id.dialog_tv1)).setText(text1);
			
			//设置圖片點擊监听事件
			if (dialog_img1 != null) {
				((ImageView) layout.findViewById(R.id.dialog_img1))
						.setOnClickListener(new View.OnClickListener() {
							// Forwards the tap along with the built dialog. This handler does not
							// dismiss the dialog, so the listener must call dismiss() if the
							// dialog should close.
							public void onClick(View v) {
								dialog_img1.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
						});
			}
			}
			
			// Slot 2 follows the same rule as slot 1: if imageId2 is left at 0, nothing in this
			// slot is touched.
			if(imageId2 != 0){
				((ImageView) layout.findViewById(R.id.dialog_img2)).setImageResource(imageId2);
				((TextView) layout.findViewById(R.id.dialog_tv2)).setText(text2);
				
				//设置圖片點擊监听事件
				if (dialog_img2 != null) {
					((ImageView) layout.findViewById(R.id.dialog_img2))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Reports BUTTON_POSITIVE, the same value as the other image
									// slots.
									dialog_img2.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
				}
			// Slot 3 is skipped entirely when imageId3 is 0, even if text3 or a listener was set.
			if(imageId3 != 0){
				((ImageView) layout.findViewById(R.id.dialog_img3)).setImageResource(imageId3);
				((TextView) layout.findViewById(R.id.dialog_tv3)).setText(text3);
				
				//设置圖片點擊监听事件
				if (dialog_img3 != null) {
					((ImageView) layout.findViewById(R.id.dialog_img3))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									dialog_img3.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
				}
			// In slot 4, as in the others, a caption set without an image id is never shown.
			if(imageId4 != 0){
				((ImageView) layout.findViewById(R.id.dialog_img4)).setImageResource(imageId4);
				((TextView) layout.findViewById(R.id.dialog_tv4)).setText(text4);
				
				//设置圖片點擊监听事件
				if (dialog_img4 != null) {
					((ImageView) layout.findViewById(R.id.dialog_img4))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									dialog_img4.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
				}
			
		
			
			
			
			
			
			
			
			// set the confirm button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setText(positiveButtonText);
				// The listener is attached only when the button has text. setPositiveButton(null,
				// listener) hides the button, so that listener is never called.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// As with the image slots, closing the dialog is left to the
									// listener.
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.positiveButton)
						.setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeButtonText);
				// Mirrors the confirm button: a null text hides the cancel button even if a
				// listener was given.
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Reports BUTTON_NEGATIVE, so one listener shared with the
									// confirm button can tell the two apart.
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
			}
			
			
		
			// set the content message
			if (message != null) {
				((EditText) layout.findViewById(R.id.message)).setText(message);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content)).addView(
						contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
			}
			// By now the message, if set, is in the message field and contentView was skipped.
			// Only when there is no message does contentView replace every child of the content
			// container.
			dialog.setContentView(layout);
			// The dialog is returned unshown; the caller must call show().
			return dialog;
		}
	}

}

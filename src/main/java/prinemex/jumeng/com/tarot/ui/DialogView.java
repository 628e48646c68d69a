/*
 * A Dialog with a transparent style whose content is one of two layouts, chosen by setDialogType:
 * a single sure button, or sure plus cancel. Each static factory creates the dialog, calls
 * setDialogType first, then fills in the message and button texts. Every id lookup depends on that
 * order, because the views exist only once the layout is on the window. A button click calls the
 * matching listener if one is set and then dismisses. All factories turn off dismissal by touching
 * outside.
 */
package prinemex.jumeng.com.tarot.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import prinemex.jumeng.com.tarot.R;

public class DialogView extends Dialog  {
	public static interface SureListener{
		public void onSure();
	}
	public static interface CancelListener{
		public void onCancel();
	}
	public static enum DialogType{
		DialogType_Sure,
		DialogType_SureAndCancel
	}
	public  DialogView(Context context) {
		super(context,R.style.transparent_dialog);
	}
	/**
	 * Builds a sure-and-cancel dialog whose message comes from a string resource.
	 */
	public static DialogView createWithResId(Context context,int resId){
		return createSureAndCancel(context, context.getResources().getString(resId));
	}
	
	/**
	 * The button texts are string resource ids, which setText(int) resolves.
	 */
	public static DialogView createWithResIdAndButtons(Context context,int resId,int cancel,int sure){
		DialogView v = new DialogView(context);
		v.setDialogType(DialogType.DialogType_SureAndCancel);
		v.setTitle(context.getResources().getString(resId));
		v.setCanceledOnTouchOutside(false);
		{
			TextView t = (TextView)v.findViewById(R.id.sure);
			t.setText(sure);
		}
		{
			TextView t = (TextView)v.findViewById(R.id.cancel);
			t.setText(cancel);
		}
		return v;
	}
	public static  DialogView createWithMessage(Context context,String message){
	    DialogView v = new DialogView(context);
		v.setDialogType(DialogType.DialogType_Sure);
		v.setTitle(message);
		v.setCanceledOnTouchOutside(false);
		return v;
	}
	/**
	 * The title goes into the temp_title heading, and the message resource goes into the message
	 * view.
	 */
	public static DialogView createWithTitleAndButtons(Context context,String title,int message,int cancel,int sure){
		DialogView v = new DialogView(context);
		v.setDialogType(DialogType.DialogType_SureAndCancel);
		v.setTitle(context.getResources().getString(message));
		v.setCanceledOnTouchOutside(false);
		{
			TextView t = (TextView)v.findViewById(R.id.temp_title);
			t.setText(title);
		}
		{
			TextView t = (TextView)v.findViewById(R.id.sure);
			t.setText(sure);
		}
		{
			TextView t = (TextView)v.findViewById(R.id.cancel);
			t.setText(cancel);
		}
		return v;
	}
	/**
	 * Same as createWithTitleAndButtons, but every text is passed as a String.
	 */
	public static DialogView createWithTitleAndTexts(Context context,String title,String message,String cancel,String sure){
		DialogView v = new DialogView(context);
		v.setDialogType(DialogType.DialogType_SureAndCancel);
		v.setTitle(message);
		v.setCanceledOnTouchOutside(false);
		{
			TextView t = (TextView)v.findViewById(R.id.temp_title);
			t.setText(title);
		}
		{
			TextView t = (TextView)v.findViewById(R.id.sure);
			t.setText(sure);
		}
		{
			TextView t = (TextView)v.findViewById(R.id.cancel);
			t.setText(cancel);
		}
		return v;
	}
	public static  DialogView createSureAndCancel(Context context,String title){
		DialogView v = new DialogView(context);
		v.setDialogType(DialogType.DialogType_SureAndCancel);
		v.setTitle(title);
		v.setCanceledOnTouchOutside(false);
		return v;
	}
	/**
	 * Holds the message view with id "title", and setDialogType assigns it. setTitle writes here,
	 * while setTitleText writes the separate temp_title heading.
	 */
	private TextView titleView;
    /**
     * Because a String argument picks this overload over Dialog's setTitle(CharSequence), the text
     * goes into the message view, not the window title.
     */
    public DialogView setTitle(String title) {
    	if(titleView != null)
    		titleView.setText(title);
    	else 
    		titleView.setVisibility(View.GONE);
    	return this;
    }

    /**
     * The heading above the message; both layouts define temp_title. Needs setDialogType first.
     */
    public DialogView setTitleText(String title) {
    	TextView t = (TextView)findViewById(R.id.temp_title);
    	t.setText(title);
    	t.setVisibility(View.VISIBLE);
    	return this;
    }

    /**
     * The text of the sure button. Needs setDialogType first.
     */
    public DialogView setConfirmText(String text) {
    	TextView t = (TextView)findViewById(R.id.sure);
    	t.setText(text);
    	return this;
    }

    /**
     * How the message lines up, an android.view.Gravity value such as Gravity.LEFT (3).
     */
    public DialogView setMessageGravity(int gravity) {
    	// titleView is assigned in setDialogType, so that call has to come first.
    	titleView.setGravity(gravity);
    	return this;
    }
    
	/**
	 * Each call inflates a fresh layout and replaces the window content, so texts set before it
	 * are lost and it must be called before them. The listener fields are read at click time, so
	 * they can be set after this call or even after show.
	 */
	public DialogView setDialogType(DialogType type){
		LayoutInflater inflater= LayoutInflater.from(getContext());
		View view = null;
		switch (type) {
		case DialogType_Sure:{
			view = inflater.inflate(R.layout.dialog_sure, null);
			getWindow().setContentView(view);
			TextView sure = (TextView)view.findViewById(R.id.sure);
		  sure.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
				  if(sureListener != null){
					  sureListener.onSure();
				  }
					dismiss();
				}
			});
		}
			break;
		case DialogType_SureAndCancel:{
			view = inflater.inflate(R.layout.dialog_sure_cancel, null);
			getWindow().setContentView(view);
	        TextView sure = (TextView)view.findViewById(R.id.sure);
	        sure.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		if(sureListener != null){
	        			sureListener.onSure();
	        		}
	        		dismiss();
	        	}
	        });
	        TextView cancel = (TextView)view.findViewById(R.id.cancel);
	        cancel.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		if(cancelListener != null){
	        			cancelListener.onCancel();
	        		}
	        		dismiss();
	        	}
	        });
	        
		}
			break;

		default:
			break;
		}
		// Both layouts must contain a view with id "title", since this line runs for either type.
		titleView = (TextView)view.findViewById(R.id.title);
		return this;
	}

	/**
	 * Both listeners can be null, and the click handlers then only dismiss.
	 */
	private SureListener sureListener = null;
	private CancelListener cancelListener = null;
	
	public void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}
	public void setSureListener(SureListener sureListener) {
		this.sureListener = sureListener;
	}
    
}

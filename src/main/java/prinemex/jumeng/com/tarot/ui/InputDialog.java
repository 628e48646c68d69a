/*
 * The constructor inflates dialog_input under the transparent_dialog style and wires both buttons.
 * The send click reads the field and the listener only when it happens, so setOnQuestionListener
 * may be called any time before the user sends. create is only a shorthand for the constructor.
 */
package prinemex.jumeng.com.tarot.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.AppUtils;

/**
 * Asks the user for a question. Sending needs a non-empty question; the listener gets it trimmed
 * and the dialog closes. Cancel closes it without a question.
 */
public class InputDialog extends Dialog {
	public static interface OnQuestionListener{
		public void onQuestion(String text);
	}

	/**
	 * Null until set; with no listener, a valid question still closes the dialog and is then
	 * dropped.
	 */
	private OnQuestionListener questionListener = null;
	private EditText questionView;

	public InputDialog(Context context) {
		super(context,R.style.transparent_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
		getWindow().setContentView(view);
		questionView = (EditText)view.findViewById(R.id.input_question);
		view.findViewById(R.id.input_sure).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimming comes before the empty check, so a field holding only blanks such as "
				// " keeps the dialog open and shows the input_empty toast.
				String question = questionView.getText().toString().trim();
				if (question.length() == 0) {
					AppUtils.showMessage(getContext(), getContext().getString(R.string.input_empty));
					return;
				}
				// The dialog closes before the listener runs, so the listener gets the question
				// with this dialog already dismissed.
				dismiss();
				if (questionListener != null) {
					questionListener.onQuestion(question);
				}
			}
		});
		view.findViewById(R.id.input_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// Touches outside the dialog do not close it, so it ends through the two buttons or the
		// back key.
		setCanceledOnTouchOutside(false);
	}

	public static InputDialog create(Context context){
		return new InputDialog(context);
	}

	public void setOnQuestionListener(OnQuestionListener questionListener) {
		this.questionListener = questionListener;
	}
}

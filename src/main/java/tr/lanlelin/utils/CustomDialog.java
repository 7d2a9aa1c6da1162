/*
 * Builds AlertDialog.Builder instances whose body is an inflated custom layout showing an icon, a
 * title and one content widget: plain or styled text, an editable text field, a password field or
 * a list. Each factory inflates its own layout, fills the icon and title, stores the content
 * widget in a static field and returns a builder carrying only that view, leaving buttons,
 * creation and showing to the caller. The static fields are shared across all calls, so each one
 * holds the widget of the most recently built dialog of its kind and is replaced by the next call.
 */
package tr.lanlelin.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import tr.lanlelin.my_black_list.R;

public class CustomDialog {
	// Defining a custom Dialog
	public static TextView custom_textview_content;
	public static ListView custom_listview;
	public static EditText custom_input_content;
	public static EditText custom_password_content;

	public static AlertDialog.Builder createConfirmDialog(Context context,
			LayoutInflater inflater, String title, String content,
			int image_resid) {
		// Inflated with no parent, so the root's layout parameters from the XML are not applied;
		// the dialog supplies the container once the view is set on the builder.
		View layout = inflater.inflate(R.layout.custom_dialog_text_view, null);

		((ImageView) layout.findViewById(R.id.custom_dialog_text_img))
				.setImageResource(image_resid);

		((TextView) layout.findViewById(R.id.custom_dialog_text_title))
				.setText(title);
		custom_textview_content = (TextView) layout
				.findViewById(R.id.custom_dialog_text_content);
		custom_textview_content.setText(content);
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setView(layout);
		return builder;
	}
	/**
	 * Same steps as the String overload, but it takes a Spanned, so formatting spans in the
	 * content are kept on the text view.
	 */
	public static AlertDialog.Builder createConfirmDialog(Context context,
			LayoutInflater inflater, String title, Spanned content,
			int image_resid) {
		View layout = inflater.inflate(R.layout.custom_dialog_text_view, null);

		((ImageView) layout.findViewById(R.id.custom_dialog_text_img))
				.setImageResource(image_resid);

		((TextView) layout.findViewById(R.id.custom_dialog_text_title))
				.setText(title);
		custom_textview_content = (TextView) layout
				.findViewById(R.id.custom_dialog_text_content);
		custom_textview_content.setText(content);
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setView(layout);
		return builder;
	}
	public static AlertDialog.Builder createInputDialog(Context context,
			LayoutInflater inflater, String title, String content,
			int image_resid) {
		View layout = inflater.inflate(R.layout.custom_dialog_input_view, null);

		((ImageView) layout.findViewById(R.id.custom_dialog_input_img))
				.setImageResource(image_resid);

		((TextView) layout.findViewById(R.id.custom_dialog_input_title))
					.setText(title);
		// Kept in a static field so the caller can read what the user typed after the dialog is
		// shown; the content passed in is only the starting text.
		custom_input_content = (EditText) layout.findViewById(R.id.custom_dialog_input_content);
			custom_input_content.setText(content);
		
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
		.setView(layout);
		return builder;
	}
	public static AlertDialog.Builder createPasswordDialog(Context context,
			LayoutInflater inflater, String title, String content,
			int image_resid) {
		View layout = inflater.inflate(R.layout.custom_dialog_password_view, null);

		((ImageView) layout.findViewById(R.id.custom_dialog_password_img))
				.setImageResource(image_resid);

		((TextView) layout.findViewById(R.id.custom_dialog_password_title))
					.setText(title);
		// Same pattern as the input dialog but inflated from the password layout; how the field
		// takes input comes from that layout, not from code here.
		custom_password_content = (EditText) layout.findViewById(R.id.custom_dialog_password_content);
			custom_password_content.setText(content);
		
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
		.setView(layout);
		return builder;
	}
	public static AlertDialog.Builder createListDialog(Context context,
			LayoutInflater inflater, String title, ListAdapter array,
			int image_resid) {
		View layout = inflater.inflate(R.layout.custom_dialog_list_view, null);

		((ImageView) layout.findViewById(R.id.custom_dialog_list_img))
				.setImageResource(image_resid);

		((TextView) layout.findViewById(R.id.custom_dialog_list_title)).setText(title);
		// Kept so the caller can reach the list after building, for example to attach item
		// listeners; the adapter passed in supplies the rows as given.
		custom_listview = (ListView) layout.findViewById(R.id.custom_dialog_list);
		custom_listview.setAdapter(array);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(layout);
		return builder;
	}
}

/*
 * Builds its page in code from the arguments: a title, and an edit box whose hint, line limit and
 * input type come from the bundle. updateContent sets the length limit and, for numbers, a value
 * filter. It also stores max back into the arguments, so a later view creation uses it. The text
 * reaches the activity only through onHiddenChanged, so removing the fragment without hiding it
 * delivers nothing.
 */
package com.obtalin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obtalin.R;

/**
 * A page to edit one text: type 0 free text of at most max characters in up to maxLines lines,
 * type 1 a number of at most max. On closing, the text goes to the activity as its Listener.
 */
public class ContentEditFragment extends Fragment {
    public interface Listener {
        boolean onContentEdited(ContentEditFragment fragment, String content);
    }

    public EditText editText;
    public TextView titleView;

    /** The other arguments are not read by this form of the editor. */
    public static ContentEditFragment newInstance(int type, String content, String title, String hint, int max,
                                                  boolean b1, String s1, String s2, int i1, boolean b2, int maxLines) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("content", content);
        args.putString("title", title);
        args.putString("hint", hint);
        args.putInt("max", max);
        args.putInt("maxLines", maxLines);
        ContentEditFragment fragment = new ContentEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // A clickable root with its own background takes the taps itself, so they do not reach
        // views lying beneath the page.
        layout.setClickable(true);
        layout.setBackgroundResource(R.color.page_background);
        titleView = new TextView(inflater.getContext());
        titleView.setText(args.getString("title"));
        layout.addView(titleView);
        editText = new EditText(inflater.getContext());
        editText.setHint(args.getString("hint"));
        editText.setMaxLines(args.getInt("maxLines"));
        if (args.getInt("type") == 1) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        layout.addView(editText);
        // Runs after editText exists, so the filters and the starting text are applied now.
        updateContent(args.getInt("max"), args.getString("content"));
        return layout;
    }

    /** Closing the editor hands its text to the activity. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden && editText != null && getActivity() instanceof Listener) {
            ((Listener) getActivity()).onContentEdited(this, editText.getText().toString());
        }
    }

    public final void updateContent(int max, String content) {
        // Storing max first means a call made before the view exists still takes effect when
        // onCreateView reads it.
        requireArguments().putInt("max", max);
        if (editText != null) {
            // For numbers, the length limit is the digit count of max: max 500 allows three
            // characters, and the value filter then rejects 600. For text, max is the character
            // count itself.
            int length = requireArguments().getInt("type") == 1 ? String.valueOf(max).length() : max;
            editText.setFilters(requireArguments().getInt("type") == 1
                    ? new InputFilter[]{new InputFilter.LengthFilter(length), maxValueFilter(max)}
                    : new InputFilter[]{new InputFilter.LengthFilter(length)});
            editText.setText(content);
        }
    }

    private static InputFilter maxValueFilter(int max) {
        return (source, start, end, dest, dstart, dend) -> {
            // Builds the text as it would be after the edit: the kept prefix, the new input, then
            // the kept suffix. With dest "12", typing "9" at the end gives "129"; with max 100
            // that is too large, so "" rejects the input, while null keeps it.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            try {
                // An empty result is allowed so the field can be cleared.
                return result.isEmpty() || Long.parseLong(result) <= max ? null : "";
            } catch (NumberFormatException e) {
                // Anything that does not parse as a long is rejected.
                return "";
            }
        };
    }

    public final void hideInput() {
        // Does nothing before the view exists.
        if (editText != null) {
            ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}

/*
 * Keeps a digits-only field showing a rupiah amount. After each edit a text watcher rereads the
 * digits through getCleanIntValueString and writes them back grouped with dots behind "Rp", and
 * getCleanIntValue turns the same digits into an int.
 */
package id.costum;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.text.NumberFormat;
import java.util.Locale;

/** An amount in rupiah: shows what is typed grouped ("Rp10.000") and gives back the plain number. */
public class EditTextCurrency extends EditText {
    private static final String PREFIX = "Rp";

    public EditTextCurrency(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            // Set while the watcher calls setText, which fires afterTextChanged again; the nested
            // call then returns at once instead of looping.
            private boolean editing;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editing) return;
                editing = true;
                String clean = getCleanIntValueString();
                // Typing 10000 gives clean "10000", which German grouping formats as "10.000", so
                // "Rp10.000" is shown; with no digits the field is emptied.
                String shown = clean.isEmpty() ? "" : PREFIX + NumberFormat.getNumberInstance(Locale.GERMAN).format(Long.parseLong(clean));
                if (!shown.equals(s.toString())) {
                    setText(shown);
                    setSelection(shown.length());
                }
                editing = false;
            }
        });
    }

    /** The digits typed, without the prefix and the grouping dots; "" when none. */
    public String getCleanIntValueString() {
        // Drops every non-digit, including the prefix and the dots, then leading zeros while
        // keeping the last digit ("007" gives "7", "000" gives "0"). At most nine digits are kept,
        // so 999999999 is the largest value and Integer.parseInt cannot overflow.
        String digits = getText().toString().replaceAll("[^0-9]", "").replaceFirst("^0+(?=.)", "");
        return digits.length() > 9 ? digits.substring(0, 9) : digits;
    }

    /** The amount typed, 0 when none. */
    public int getCleanIntValue() {
        String clean = getCleanIntValueString();
        return clean.isEmpty() ? 0 : Integer.parseInt(clean);
    }
}

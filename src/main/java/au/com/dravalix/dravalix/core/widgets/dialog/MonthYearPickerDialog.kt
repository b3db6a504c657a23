package au.com.dravalix.dravalix.core.widgets.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.DatePicker
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import au.com.dravalix.dravalix.R
import java.util.Calendar

/**
 * Picks a card expiry: a month and a year from this year on. The listener gets no DatePicker,
 * the year, the month counted from 0 (as Calendar does) and day 1.
 */
class MonthYearPickerDialog(
    private val activity: FragmentActivity? = null,
    private val listener: (view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) -> Unit = { _, _, _, _ -> }
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One that the system rebuilds (after a rotation) has lost the listener, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_month_year_picker, null)
        val calendar = Calendar.getInstance()
        val monthPicker = view.findViewById<NumberPicker>(R.id.picker_month).apply {
            minValue = 0
            maxValue = 11
            displayedValues = resources.getStringArray(R.array.months_short)
            value = calendar.get(Calendar.MONTH)
        }
        val yearPicker = view.findViewById<NumberPicker>(R.id.picker_year).apply {
            val year = calendar.get(Calendar.YEAR)
            minValue = year
            maxValue = year + MAX_YEARS_AHEAD
            value = year
        }
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.card_expiry)
            .setView(view)
            .setPositiveButton(R.string.ok) { _, _ ->
                listener(null, yearPicker.value, monthPicker.value, 1)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    companion object {
        private const val MAX_YEARS_AHEAD = 20
    }
}

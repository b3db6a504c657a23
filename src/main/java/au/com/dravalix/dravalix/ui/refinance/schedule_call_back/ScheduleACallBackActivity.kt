/*
 * Lets the user request a refinance call back by picking a day within the coming week and a time
 * slot. Picking a date stores it and loads weekday or weekend slots from the view model into the
 * time dropdown. Picking a slot stores its start and end hours and enables the Schedule button.
 * Tapping Schedule turns the date and hours into two time strings through formatDate. The view
 * model answers through its state with either an error toast or a confirmation screen.
 */
package au.com.dravalix.dravalix.ui.refinance.schedule_call_back

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.DatePicker

import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.setDisabled
import au.com.dravalix.dravalix.core.extension.setEnabled
import au.com.dravalix.dravalix.core.extension.showToast
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.DropdownField1
import au.com.dravalix.dravalix.core.widgets.EditFieldPicker
import au.com.dravalix.dravalix.core.widgets.Toolbar
import au.com.dravalix.dravalix.ui.confirm.ConfirmationMessageActivity

import java.util.ArrayList
import java.util.Calendar

class ScheduleACallBackActivity : BaseActivity(), View.OnClickListener,
    DatePickerDialog.OnDateSetListener {

    private var viewModel: ScheduleACallBackViewModel? = null

    /**
     * The pickers fill these fields: onDateSet sets date in dash format, and the selected slot
     * sets fromHour and toHour. All three must be non-null before Schedule submits.
     */
    private var date: String? = null
    private var fromHour: String? = null
    private var toHour: String? = null
    private var fromDate: String? = null

    companion object {
        /**
         * Number of days after today that the date picker allows, giving seven selectable days
         * including today.
         */
        private const val MAX_DAYS = 6
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule_call_back)

        setupUi()
        setupViewModel()
        // Disables Schedule at start when no date is set and the time dropdown reports an empty
        // value. Selecting a slot enables the button again.
        setButtonDisable()
    }

    private fun setupUi() {

        // Taps on the date field are routed through onClick, while its icon opens the picker
        // directly.
        findViewById<EditFieldPicker>(R.id.df_select_date).setOnClickListener(this)
        findViewById<EditFieldPicker>(R.id.df_select_date).setOnIconClickedListener {
            showDatePicker()
        }

        findViewById<DropdownField1>(R.id.df_select_time).setOnClickListener(this)
        findViewById<ButtonAsync>(R.id.btn_schedule).setOnClickListener(this)

        findViewById<Toolbar>(R.id.toolbar).setOnBackButtonClick {
            onBackPressed()
        }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(
            this,
            ScheduleACallBackVMFactory(SharedPrefManager.instance)
        ).get(ScheduleACallBackViewModel::class.java)
            .apply {
                state.observe(this@ScheduleACallBackActivity) {
                    renderUI(it)
                }
            }
    }

    private fun renderUI(state: ScheduleACallBackState) {
        when (state) {
            is ScheduleACallBackState.Error ->
                showToast(state.error)

            is ScheduleACallBackState.Success -> {
                // The confirmation screen opens only when both texts are present. titleMessage is
                // passed as the second argument and message as the third.
                val message = state.message
                val subMessage = state.titleMessage
                if (message != null && subMessage != null) {
                    ConfirmationMessageActivity.launchRefinanceSuccess(
                        this,
                        subMessage,
                        message
                    )
                }
            }
        }
    }

    /**
     * Views are matched by id. For Schedule, nothing happens until a date and both hours have been
     * chosen.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == findViewById<EditFieldPicker>(R.id.df_select_date).id) {
            showDatePicker()
        } else if (id == findViewById<ButtonAsync>(R.id.btn_schedule).id) {
            val selectedDate = date
            val hourTo = toHour
            val hourFrom = fromHour
            if (selectedDate != null && hourTo != null && hourFrom != null) {
                formatDate(selectedDate, hourTo, hourFrom)
            }
        }
    }

    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        val dpd = DatePickerDialog(
            this, this,
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        )

        // minDate is the current moment and maxDate is six days later. With MAX_DAYS at 6, the
        // picker offers today plus the next six days.
        dpd.datePicker.minDate = calendar.timeInMillis
        calendar.add(Calendar.DAY_OF_MONTH, MAX_DAYS)
        dpd.datePicker.maxDate = calendar.timeInMillis
        dpd.show()
    }

    /**
     * Updates the shown value, reloads the slot list for the chosen day type, then stores the
     * date. Hours from an earlier slot choice stay set until a new slot is picked.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        findViewById<EditFieldPicker>(R.id.df_select_date).value = DateTimeFormatter.getAPIDisplayDate(year, month, day)
        getDayOfTheWeek(year, month, day)
        date = getDate(year, month, day)
    }

    private fun getDate(year: Int, month: Int, day: Int): String {
        return DateTimeFormatter.getDateDashFormat(year, month, day)
    }

    private fun getDayOfTheWeek(year: Int, month: Int, day: Int) {
        // The day name string decides the slot list: "Saturday" or "Sunday" gets weekend slots,
        // and any other value gets weekday slots.
        if (DateTimeFormatter.getAPIDayOfWeek(year, month, day) == "Saturday" || DateTimeFormatter.getAPIDayOfWeek(year, month, day) == "Sunday") {
            displayWeekEndSlots()
        } else {
            displayWeekDaySlots()
        }
    }

    private fun displayWeekEndSlots() {
        // If the view model is null, the dropdown receives an empty list.
        val weekEndTimeSlot = ArrayList<String>()
        val weekEndTimeSlots = viewModel?.weekEndTimeSlots()
        weekEndTimeSlots?.let {
            for (date in it) {
                weekEndTimeSlot.add(date.displayText)
            }
        }

        findViewById<DropdownField1>(R.id.df_select_time).setData(weekEndTimeSlot)
        getHoursWeekEnd()
    }

    private fun getHoursWeekEnd() {
        findViewById<DropdownField1>(R.id.df_select_time).setOnItemSelectedListener {
            // The selected index is looked up again in a fresh weekEndTimeSlots() result, so it
            // relies on that list keeping the order shown. A null slot or view model gives the
            // text "null" rather than a null field.
            fromHour = viewModel?.weekEndTimeSlots()?.get(it)?.fromHour.toString()
            toHour = viewModel?.weekEndTimeSlots()?.get(it)?.toHour.toString()
            findViewById<ButtonAsync>(R.id.btn_schedule).setEnabled()
        }
    }

    private fun displayWeekDaySlots() {
        val weekDayTimeSlot = ArrayList<String>()
        val weekDayTimeSlots = viewModel?.weekDayTimeSlot()
        weekDayTimeSlots?.let {
            for (date in it) {
                weekDayTimeSlot.add(date.displayText)
            }
        }

        findViewById<DropdownField1>(R.id.df_select_time).setData(weekDayTimeSlot)
        getHoursWeekDay()

    }

    private fun getHoursWeekDay() {
        findViewById<DropdownField1>(R.id.df_select_time).setOnItemSelectedListener {
            // Same lookup as the weekend listener, but against a fresh weekDayTimeSlot() result.
            fromHour = viewModel?.weekDayTimeSlot()?.get(it)?.fromHour.toString()
            toHour = viewModel?.weekDayTimeSlot()?.get(it)?.toHour.toString()
            findViewById<ButtonAsync>(R.id.btn_schedule).setEnabled()
        }
    }

    private fun formatDate(date: String, hourTo: String, hourFrom: String) {

        val timezone = DateTimeFormatter.getTimeZone()
        // Start hours "8" and "9" use the time_format_2 resource, and every other start hour uses
        // time_format. For example, hour "10" goes through time_format. Each format receives the
        // date, the hour and the time zone.
        fromDate =
            if (hourFrom == "8" || hourFrom == "9")
                getString(R.string.time_format_2, date, hourFrom, timezone)
            else getString(R.string.time_format, date, hourFrom, timezone)

        val toDate = getString(R.string.time_format, date, hourTo, timezone)
        // The end time is passed first and the start time second.
        viewModel?.submitSchedule(toDate, fromDate!!)
    }

    private fun setButtonDisable() {
        if (date == null && findViewById<DropdownField1>(R.id.df_select_time).getValue().isEmpty()
        ) {
            findViewById<ButtonAsync>(R.id.btn_schedule).setDisabled()
        }
    }
}

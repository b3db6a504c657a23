/*
 * Shows a seek bar with labels for its minimum, maximum and current value, set up from XML
 * attributes or from setters. Each setter stores its value and then calls setupFields. setupFields
 * resizes the bar, refreshes the end labels, clears both flags and registers a new change
 * listener. The next onLayout then applies the start position once. Each bar change snaps the raw
 * value into progress, redraws the floating label over the thumb, and on release reports the
 * snapped value.
 */
package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.getPx
import au.com.dravalix.dravalix.core.extension.marginLayoutParams
import kotlinx.android.synthetic.main.layout_slider.view.*
import java.text.DecimalFormat

class Slider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var displayType = DisplayType.AMOUNT
    private var defaultProgress = ProgressStartType.MIN
    /**
     * Holds the snapped value in the caller's range, from minValue upward, not the raw bar
     * position, which starts at zero.
     */
    var progress = DEFAULT_MIN_VALUE
        private set(value) {
            field = value
        }
    private var maxValue = DEFAULT_MAX_VALUE
    private var middleLabel: String? = DEFAULT_MIDDLE_LABEL
    private var increment = DEFAULT_SLIDER_INCREMENT
    private var minValue = DEFAULT_MIN_VALUE
    private var nullLabelOnStart = DEFAULT_SLIDER_NULL_START
    private var hasInfoMarker = DEFAULT_SLIDER_HAS_INFO_MARKER

    private var infoClickListener: OnInfoClickListener? = null
    private var listener: OnSliderTouchListener? = null
    /**
     * Becomes true only for changes made after the start position is applied, so the start move
     * itself keeps the null label showing.
     */
    private var hasMoved = false

    /**
     * While this is false, each onLayout applies the start position again; setupFields clears it.
     */
    private var hasSetDefaultProgress = false

    companion object {
        private const val NULL_DISPLAY = "- Select -"
        private const val MONTHS_IN_A_YEAR: Int = 12

        private const val DEFAULT_MIN_VALUE = 0
        private const val DEFAULT_MAX_VALUE = 100
        private const val DEFAULT_SLIDER_INCREMENT = 10
        private const val DEFAULT_SLIDER_HAS_INFO_MARKER = false
        private val DEFAULT_MIDDLE_LABEL = null
        private const val DEFAULT_SLIDER_NULL_START = false
    }

    init {
        inflate(context, R.layout.layout_slider, this)
        // Without attrs, setupFields is never run here, so no change listener is attached until a
        // setter is called.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.Slider, 0, 0)
            // Read by name: material's own Slider styleable shares this name, so the merged
            // R.styleable.Slider array holds its attributes too and fixed indices would miss ours.
            displayType =
                DisplayType.values()[typedArray.getInt(R.styleable.Slider_displayType, 0)]
            // The stored integers are used as enum ordinals, so each attribute value must be a
            // valid index into its enum.
            defaultProgress =
                ProgressStartType.values()[typedArray.getInt(R.styleable.Slider_startPosition, 0)]
            minValue = typedArray.getInt(R.styleable.Slider_min, 0)
            maxValue = typedArray.getInt(R.styleable.Slider_max, 100)
            increment = typedArray.getInt(R.styleable.Slider_increment, 10)
            nullLabelOnStart =
                typedArray.getBoolean(R.styleable.Slider_nullLabelOnStart, false)
            hasInfoMarker =
                typedArray.getBoolean(R.styleable.Slider_hasInfoMarker, false)
            middleLabel = typedArray.getString(R.styleable.Slider_middleLabel)
            setupFields()
            typedArray.recycle()
        }
    }

    fun setMinimum(minimum: Int) {
        this.minValue = minimum
        setupFields()
    }

    fun setMax(max: Int) {
        this.maxValue = max
        setupFields()
    }

    fun setMinMax(minimum: Int, max: Int) {
        this.minValue = minimum
        this.maxValue = max
        setupFields()
    }

    fun setIncrement(sliderIncrement: Int) {
        this.increment = sliderIncrement
        setupFields()
    }

    fun setOnTouchListener(listener: OnSliderTouchListener) {
        this.listener = listener
    }

    fun setOnInfoClickListener(listener: OnInfoClickListener) {
        this.infoClickListener = listener
    }

    fun setLocked(locked: Boolean) {
        seekbar.isEnabled = !locked
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // This waits for layout because positioning the label needs the thumb bounds and the view
        // widths, which exist by then.
        if (!hasSetDefaultProgress) setDefaultProgress()
    }

    private fun setupFields() {
        hasMoved = false
        hasSetDefaultProgress = false
        // The bar runs over the range size: min 10 and max 110 give 0..100, and computeProgress
        // adds minValue back.
        seekbar.max = maxValue - minValue

        initMiddleLabel()
        initMinMaxLabels()

        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Any change after setup counts as a move, whether or not the user made it.
                if (hasSetDefaultProgress) hasMoved = true
                computeProgress(progress)
                initProgressLabel()
                setProgressLabelPosition(seekBar, ivSliderArrow, tvSliderLabel)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // progress here is the Slider property, so the listener receives the snapped
                // value.
                listener?.onTouchReleased(progress)
            }
        })
    }

    private fun initMiddleLabel() {
        // A null or blank label leaves the middle text and the info icon as the layout defines
        // them.
        if (!middleLabel.isNullOrBlank()) {
            tvMiddleLabel.text = middleLabel
            ivInfo.visibility = if (hasInfoMarker) View.VISIBLE else View.GONE

            ivInfo.setOnClickListener {
                infoClickListener?.onInfoClicked()
            }
        }
    }

    private fun initMinMaxLabels() {
        when (displayType) {
            DisplayType.AMOUNT -> {
                tvMinAmount.text = getNumericFormat(minValue)
                tvMaxAmount.text = getNumericFormat(maxValue)
            }
            DisplayType.DURATION -> {
                tvMinAmount.text = getMonthYearFormat(minValue)
                tvMaxAmount.text = getMonthYearFormat(maxValue)
            }
        }
    }

    private fun initProgressLabel() {
        val progressLabel: String = when (nullLabelOnStart && !hasMoved) {
            true -> NULL_DISPLAY
            false -> when (displayType) {
                DisplayType.AMOUNT -> getNumericFormat(progress)
                DisplayType.DURATION -> getMonthsFormat(progress)
            }
        }
        tvSliderLabel.text = progressLabel
    }

    private fun setDefaultProgress() {
        seekbar.progress = when (defaultProgress) {
            ProgressStartType.MIN -> DEFAULT_MIN_VALUE
            // Positions are counted in bar units from zero, so MIDDLE on a 0..100 bar is 50.
            ProgressStartType.MIDDLE -> (DEFAULT_MIN_VALUE + seekbar.max) / 2
            ProgressStartType.MAX -> seekbar.max
        }
        // The label is recomputed here directly, so it refreshes even if setting the bar fires no
        // callback. A callback that does fire sees hasSetDefaultProgress as false, so hasMoved
        // stays false.
        computeProgress(seekbar.progress)
        initProgressLabel()

        setProgressLabelPosition(seekbar, ivSliderArrow, tvSliderLabel)
        invalidate()
        hasSetDefaultProgress = true
    }

    private fun computeProgress(progress: Int) {
        // The value rounds down to a whole step counted from zero and is then shifted into range:
        // with min 5, increment 10 and raw 27, this gives 2*10+5 = 25. An increment of zero makes
        // this division throw ArithmeticException.
        this.progress = (progress / increment) * increment + minValue
    }

    private fun setProgressLabelPosition(
        seekBar: SeekBar,
        tipArrow: ImageView,
        toolTip: TextView
    ) {

        // calculate X position for tip
        val screenWidth = (parent as View).width

        tipArrow.x = seekBar.thumb.bounds.centerX().toFloat() - getPx(2)
        // Taking away the tooltip pivot and adding the arrow pivot lines up the two pivots, which
        // sit at the view centres unless they are set otherwise.
        val toolTipCenter = tipArrow.x - toolTip.pivotX + tipArrow.pivotX

        // clip tip position to Min/Max X-Axis
        val marginLeft = toolTip.marginLayoutParams.marginStart
        // With a parent of 1080, a tooltip of 200, a slider of 1000 and a bar of 900, the right
        // limit is 1080-200-100 = 780.
        val marginRight = ((screenWidth - toolTip.width - (width - seekBar.width))).toFloat()

        // The right limit is tested first, so if the two limits cross, the right one wins.
        toolTip.x = when {
            (toolTipCenter > marginRight) -> marginRight
            (toolTipCenter < marginLeft) -> marginLeft.toFloat()
            else -> toolTipCenter
        }
    }

    /**
     * Digits are grouped by the default locale, for example 1500 becomes 1,500 in an English
     * locale.
     */
    private fun getNumericFormat(amount: Int) =
        context.getString(R.string.dollar_amount_no_space, DecimalFormat.getInstance().format(amount))

    /**
     * 12 gives year_1 and 24 gives years_duration with 2, while 18 falls through to months. 0 also
     * passes the modulo test and shows as 0 years.
     */
    private fun getMonthYearFormat(months: Int) = when {
        (months == MONTHS_IN_A_YEAR) -> context.getString(R.string.year_1)
        (months % MONTHS_IN_A_YEAR == 0) -> context.getString(R.string.years_duration, (months / MONTHS_IN_A_YEAR))
        else -> getMonthsFormat(months)
    }

    private fun getMonthsFormat(months: Int) = context.getString(R.string.months_duration, months)
}

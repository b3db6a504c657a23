/*
 * Offers three ways to supply a file (taking a photo, picking from the camera roll or uploading
 * files) plus a close icon, and forwards the choice to the optional listener. Each option both
 * closes the dialog and calls its own listener method; with no listener, an option just closes it.
 * Tapping outside the dialog does not close it.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import au.com.dravalix.dravalix.R
import kotlinx.android.synthetic.main.dialog_choose_an_option.*

class ChooseOptionDialog(context: Context, private val listener: OnChooseOptionListener? = null): AlertDialog(context), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_choose_an_option)
        val window = window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(false)

        iv_close.setOnClickListener(this)

        tv_take_a_photo.setOnClickListener(this)

        tv_camera_roll.setOnClickListener(this)

        tv_upload_files.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            iv_close.id -> {
                dismiss()
            }
            tv_take_a_photo.id -> {
                // This option dismisses before calling the listener, while the other two options
                // call the listener first and then dismiss.
                dismiss()
                listener?.onTakeAPhoto()
            }
            tv_camera_roll.id -> {
                listener?.onCameraRoll()
                dismiss()
            }
            tv_upload_files.id -> {
                listener?.onUploadFiles()
                dismiss()
            }
        }
    }

}

/*
 * Replacement for the Kotlin Android Extensions' synthetic views of activity_register, whose
 * compiler plugin can't run beside the support library: each view is a findViewById of its id.
 */
package kotlinx.android.synthetic.main.activity_register

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.hp.lingquanshenqi.R

/**
 * Looked up on every read; the plugin's synthetic views are cached.
 */
val Activity.et_register_phone: EditText get() = findViewById(R.id.et_register_phone)
val Activity.et_register_pwd: EditText get() = findViewById(R.id.et_register_pwd)
val Activity.et_register_code: EditText get() = findViewById(R.id.et_register_code)
val Activity.tv_register_get_code: TextView get() = findViewById(R.id.tv_register_get_code)
val Activity.btn_register: Button get() = findViewById(R.id.btn_register)

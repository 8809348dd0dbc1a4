/*
 * Feedback screen that limits the input to 50 characters and shows a length counter. The submit
 * button's background follows whether the text is empty. A tap on submit posts the text through
 * the presenter, and onSubmitSuccess shows a toast and closes the screen. The presenter is
 * lateinit and is set in initBundle, so a tap that runs before that would throw.
 */
package com.dalritro.pipi.wallpaper.home.act

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.home.HomePresenter
import unnamed.HomeSuggestView
import unnamed.StringDecoder

class SuggestAct : BaseActivity(), HomeSuggestView {
    lateinit var presenter: HomePresenter

    override fun handleError() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_suggest
    }

    override fun initBundle() {
        super.initBundle()
        presenter = HomePresenter(this);
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvTitle).run { text = StringDecoder.decode("") }
    }

    override fun setupBackButton() {
        super.setupBackButton()
        findViewById<EditText>(R.id.edtSuggestInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                s.toString().run {
                    // Longer text is cut to its first 50 characters. setText fires this watcher
                    // again with 50 characters, and that second call updates the counter through
                    // the else branch.
                    if (this.length > 50) {
                        this.subSequence(0, 50).run {
                            findViewById<EditText>(R.id.edtSuggestInput).setText(this.toString())
                            // Puts the cursor at the end of the cut text.
                            findViewById<EditText>(R.id.edtSuggestInput).setSelection(this.toString().length)
                        }
                    } else {
                        // The counter shows the current length followed by a decoded suffix.
                        findViewById<TextView>(R.id.tvSuggestNum).text = "$length${StringDecoder.decode("")}"
                    }
                }
                //刷新提交按钮的背景
                refreshSubmitButton(findViewById<EditText>(R.id.edtSuggestInput).text.toString())
            }

        })

        findViewById<TextView>(R.id.tvSuggestSubmit).setOnClickListener {
            findViewById<EditText>(R.id.edtSuggestInput).text.toString().run {
                // Empty input shows a toast instead of posting; whitespace-only text counts as not
                // empty and is sent.
                if(TextUtils.isEmpty(this)) {
                    ToastUtils.showShort(StringDecoder.decode(""))
                } else {
                    presenter.postSuggest(this)
                }
            }
        }
    }

    override fun clearViewCache() {

    }

    override fun onSubmitSuccess() {
        Toast.makeText(this, StringDecoder.decode(""), Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * 刷新提交按钮的背景
     */
    private fun refreshSubmitButton(content: String) {
        // Any non-empty text sets one drawable, and empty text sets the other.
        if (content.length > 0) {
            findViewById<TextView>(R.id.tvSuggestSubmit).run { setBackgroundResource(R.drawable.bg_common_button_c24) }
        } else {
            findViewById<TextView>(R.id.tvSuggestSubmit).run { setBackgroundResource(R.drawable.bg_e6e6e6_c24) }
        }
    }
}

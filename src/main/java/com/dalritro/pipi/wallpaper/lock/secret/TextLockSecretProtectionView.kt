/*
 * Lets the user pick a security question from a pop-up list and type an answer, then either stores
 * the pair through TextLockManager or checks it against stored values, depending on a boolean
 * styled attribute. Construction reads that attribute, inflates the layout and binds handlers in
 * that order. All child lookups go through a per-view cache. Outcomes reach the owner only through
 * the registered SecretProtectionListener, and presses and outcomes are also recorded via
 * EventTracker.
 */
package com.dalritro.pipi.wallpaper.lock.secret

import android.annotation.TargetApi
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.lock.TextLockManager
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.StringDecoder

class TextLockSecretProtectionView : RelativeLayout {
    /**
     * Read from styled attribute index 0 before setupViews picks which confirm and close handlers
     * to bind.
     */
    private var settingMode: Boolean = false
    /**
     * Optional; with none set, success and close go unreported.
     */
    private var listener: SecretProtectionListener? = null
    private var context: Context? = null

    @JvmOverloads
    constructor(context: Context, set: AttributeSet? = null) : this(context, set, 0)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        this.context = context
        // Order matters: settingMode must be set before setupViews reads it, and inflation must
        // precede setupViews, whose non-null casts fail on a missing child.
        readAttributes(attrs)
        inflateLayout()
        setupViews()
    }

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        this.context = context
        // Same initialization order as the three-argument constructor.
        readAttributes(attrs)
        inflateLayout()
        setupViews()
    }

    private fun showTip(hintText: String, linkText: String = StringDecoder.decode(""), link: String = "") {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildEventParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                hintText,
                linkText,
                null,
                link
            )
        )
    }

    /**
     * The label starts on issues_1 with its enum in the tag, so the confirm handlers' tag cast has
     * a value before any pick.
     */
    private fun setupViews() {
        (findCachedView(R.id.issuesPopLayout) as IssuesPopLayout).setListener(object :
            IssuesPopLayout.OnIssueListener {
            override fun onClose() {
                (findCachedView(R.id.issuesPopLayout) as IssuesPopLayout).visibility = View.GONE
            }

            override fun onIssueSelected(issuesEnum: IssuesEnum) {
                (findCachedView(R.id.issues) as TextView).text = issuesEnum.key
                (findCachedView(R.id.issues) as TextView).tag = issuesEnum

                (findCachedView(R.id.issuesPopLayout) as IssuesPopLayout).visibility = View.GONE
            }
        })

        (findCachedView(R.id.issues) as TextView).text = IssuesEnum.issues_1.key
        (findCachedView(R.id.issues) as TextView).tag = IssuesEnum.issues_1
        (findCachedView(R.id.issues) as TextView).setOnClickListener {
            (findCachedView(R.id.issuesPopLayout) as IssuesPopLayout).visibility = View.VISIBLE
        }

        // When the styled attribute is set the entered answer is verified, otherwise it is saved
        if (settingMode) {
            bindVerifyButtons()
        } else {
            bindSettingButtons()
        }

        // Records the tip for a view that starts visible; later switches are recorded by
        // setVisibility.
        if (visibility == View.VISIBLE) {
            showTip("")
        }
    }

    fun inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_text_lock_secret_protection, this, true)
    }

    private fun readAttributes(set: AttributeSet?) {
        val attrs = getContext().obtainStyledAttributes(set, R.styleable.SecretProtectionView)
        settingMode = attrs.getBoolean(0, false)
    }

    private fun bindSettingButtons() {
        (findCachedView(R.id.close) as ImageView).setOnClickListener { showSettingHint() }
        (findCachedView(R.id.confirm) as TextView).setOnClickListener {
            // Spaces are removed anywhere, so "a b" is saved as "ab"; verify strips the same way,
            // and a spaces-only entry counts as empty.
            val answer = (findCachedView(R.id.answer) as EditText).text.toString().replace(" ", "")
            val issuesEnum = (findCachedView(R.id.issues) as TextView).tag as IssuesEnum
            if (TextUtils.isEmpty(answer)) {
                showTip(StringDecoder.decode(""), link = StringDecoder.decode(""))
                ToastUtils.showLong(StringDecoder.decode(""))
            } else {
                TextLockManager.saveLockState(issuesEnum.key, answer)
                showTip(StringDecoder.decode(""), link = StringDecoder.decode(""))
                listener?.onSuccess()
            }
        }
    }

    /**
     * Setting-mode close does not close at once: it hides the keyboard and shows a hint dialog
     * that back presses and outside touches cannot dismiss.
     */
    private fun showSettingHint() {
        KeyboardUtils.hideSoftInput((findCachedView(R.id.answer) as EditText))
        DialogBuilder.Builder(getContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .asCustom(
                TextLockSecretProtectionHintDialog(ActivityUtils.getTopActivity()) {
                    dismiss()
                })
            .show()
    }

    private fun bindVerifyButtons() {
        (findCachedView(R.id.confirm) as TextView).setOnClickListener {
            val issuesEnum = (findCachedView(R.id.issues) as TextView).tag as IssuesEnum
            val answer = (findCachedView(R.id.answer) as EditText).text.toString().replace(" ", "")
            if (TextUtils.isEmpty(answer)) {
                showTip(StringDecoder.decode(""), link = StringDecoder.decode(""))
                ToastUtils.showLong(StringDecoder.decode(""))
            } else {
                showTip(StringDecoder.decode(""), link = StringDecoder.decode(""))
                // Both the selected question key and the answer must equal TextLockManager's
                // values; a mismatch only shows a toast and leaves the view open.
                if (issuesEnum.key == TextLockManager.getLockText() &&
                    answer == TextLockManager.getLockPath()
                ) {
                    listener?.onSuccess()
                } else {
                    ToastUtils.showLong(StringDecoder.decode(""))
                }
            }
        }
        (findCachedView(R.id.close) as ImageView).setOnClickListener {
            listener?.onClose()
        }
    }

    /**
     * Records a tip and asks the listener to close.
     */
    private fun dismiss() {
        showTip(StringDecoder.decode(""))
        listener?.onClose()
    }

    fun setSecretProtectionListener(listener: SecretProtectionListener) {
        this.listener = listener
    }

    /**
     * Every call with VISIBLE records a tip, even if the view was already visible.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE)
            showTip("")
    }

    /////////////////////////////viewCache/////////////////////////////
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Later findCachedView calls will look children up again.
     */
    fun clearCache() {
        viewCache.clear()
    }

    /**
     * Null results are not cached, so a missing id is searched on every call. The cache's
     * initializer runs before any constructor body, so it is ready for setupViews.
     */
    fun findCachedView(id: Int): View? {
        val wtf = viewCache[id] ?: findViewById<View>(id)?.apply { viewCache[id] = this }

        return wtf
    }

    /**
     * onSuccess follows a save or a matching verify; onClose follows the verify-mode close button
     * or dismiss.
     */
    interface SecretProtectionListener {
        fun onSuccess()
        fun onClose()
    }

}

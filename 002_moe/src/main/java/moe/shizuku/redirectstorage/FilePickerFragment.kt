/*
 * Implements a directory-browsing dialog in which subclasses supply each directory's entries
 * through loadFiles, and this class tracks the path, list and OK button. performRefresh loads
 * entries off the main thread, then fills the SettingsPresenter adapter with a back row (outside
 * the root) plus the entries. Rows report back through onStateChanged, which enters a child or
 * climbs to the parent before reloading. The nested SearchFilePickerFragment is a text-entry
 * dialog that hands its text to a parent FilePickerFragment's onAdapterReady.
 */
package moe.shizuku.redirectstorage

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import java.util.Objects
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moe.shizuku.redirectstorage.SettingsPresenter.ValueChangeListener
import moe.shizuku.redirectstorage.model.ServerFile
import rikka.html.widget.HtmlCompatTextView

abstract class FilePickerFragment : BaseAlertDialogFragment(), ValueChangeListener {

  protected var recyclerView: RecyclerView? = null

  /**
   * Set for the whole of each load so the touch listener can block row taps, keeping currentPath
   * from changing before the new list is shown.
   */
  private var loading = false
  /**
   * Caches the requested OK state because the positive button may not exist yet when the path is
   * first set; onDialogCreated applies it later.
   */
  private var okEnabled = false

  private var emptyView: TextView? = null
  var pathView: TextView? = null
  protected var messageView: HtmlCompatTextView? = null

  @JvmField
  protected var currentPath = ""

  private val adapter: SettingsPresenter by lazy(LazyThreadSafetyMode.NONE) { SettingsPresenter() }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    Objects.requireNonNull(arguments, "Arguments cannot be null.")

    // Saved state takes priority so navigation survives recreation; an argument "Download" becomes
    // "/Download", while an empty argument stays empty.
    currentPath = if (savedInstanceState != null) {
      savedInstanceState.getString(ARG_CURRENT_PATH)?:""
    } else {
      val arg = arguments?.getString(ARG_CURRENT_PATH, "") ?: ""
      when {
        arg.isNotEmpty() && !arg.startsWith("/") -> "/$arg"
        else -> arg
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    presenter.cancel()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putString(ARG_CURRENT_PATH, currentPath)
  }

  protected abstract fun loadFiles(): List<ServerFile>

  protected abstract fun onContentChanged()

  override fun getLayoutResId(): Int = R.layout.dialog_file_picker

  override fun onDialogViewCreated(dialog: AlertDialog?, root: View?, savedInstanceState: Bundle?) {
    recyclerView = root!!.findViewById(android.R.id.list)
    pathView = root.findViewById(R.id.path)
    emptyView = root.findViewById(R.id.empty)
    messageView = root.findViewById(R.id.message)

    adapter.listener = this
    recyclerView!!.adapter = adapter
    recyclerView!!.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
      override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Returning true while loading intercepts the gesture, so rows never receive it.
        return loading
      }

      override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
      }

      override fun onRequestDisallowInterceptTouchEvent(b: Boolean) {
      }
    })
    adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
      override fun onChanged() {
        // Runs after performRefresh calls notifyDataSetChanged, swapping the list for the empty
        // view when there are no items.
        val empty = adapter.itemCount < 1
        recyclerView!!.isVisible = !empty
        emptyView!!.isVisible = empty
      }
    })
    RecyclerViewUtils.setOverScrollIfContentScrolls(recyclerView!!, true, true)

    performRefresh()
  }

  @CallSuper
  override fun configureBuilder(builder: DialogBuilder, savedInstanceState: Bundle?) {
    builder.setPositiveButton(android.R.string.ok, CancelListener(3, this))
    builder.setNegativeButton(android.R.string.cancel, null)
  }

  // A null key means going up to the parent directory
  @CallSuper
  override fun onStateChanged(key: String?, byUser: Boolean) {
    // Only changes with byUser false cause navigation; others are ignored here.
    if (!byUser) {
      if (key != null) {
        enterDirectory(key)
      } else {
        // Climbing from "/a/b" cuts at the last "/" to give "/a", and from "/a" gives "", which is
        // treated as the root; "" and "/" are left unchanged.
        if (!TextUtils.isEmpty(currentPath) && currentPath != "/") {
          val index = currentPath.lastIndexOf("/")
          currentPath = currentPath.substring(0, index)
        }
        setCurrentPath(currentPath)
      }
      performRefresh()
    }
  }

  protected open fun onAdapterReady(value: String) {
  }

  protected fun enterDirectory(name: String) {
    // From the root "", entering "Music" gives "/Music", so paths keep their leading slash.
    currentPath = "$currentPath/$name"
    setCurrentPath(currentPath)
  }

  @CallSuper
  protected open fun setCurrentPath(path: String) {
    currentPath = path
    refreshOkState()
  }

  protected open fun refreshOkState() {
    // The root itself cannot be confirmed; any deeper path enables OK.
    setPositiveButtonEnabled(currentPath.isNotEmpty() && currentPath!="/")
  }

  protected fun performRefresh() {
    loading = true
    setCurrentPath(currentPath)
    launch {
      // On cancellation, files becomes null and the current list is kept. On any other error, the
      // trace is printed and loading is cleared before the list is left unchanged.
      val files = try {
        withContext(Dispatchers.Default) {
          loadFiles()
        }
      } catch (e: CancellationException) {
        null
      } catch (t: Throwable) {
        t.printStackTrace()
        loading = false
        return@launch
      }
      if (files != null) {
        // The root is judged from currentPath at the time the load finishes, which decides whether
        // the back row is added.
        val root = TextUtils.isEmpty(currentPath) || currentPath == "/"
        adapter.clearItems()
        val creator = adapter.helper
        // Outside the root, the first row leads back to the parent directory
        if (!root) {
          adapter.addItem(creator, ServerFile.BACK_ITEM, 1L)
        }
        for (file in files) {
          adapter.addItem(creator, file, 1L)
        }
        adapter.notifyDataSetChanged()
      }
      loading = false
    }
  }

  @CallSuper
  override fun onDialogCreated(dialog: AlertDialog) {
    // Applies the state cached before the button existed.
    setPositiveButtonEnabled(okEnabled)
  }

  override fun setPositiveButtonEnabled(enabled: Boolean) {
    okEnabled = enabled
    // Before the dialog has built its buttons, only the cache is updated.
    if (getButton(DialogInterface.BUTTON_POSITIVE) != null) {
      super.setPositiveButtonEnabled(enabled)
    }
  }

  companion object {

    private const val ARG_CURRENT_PATH = "moe.shizuku.redirectstorage.extra.CURRENT_PATH"

    const val DEFAULT_INDEX = 0
  }

  class SearchFilePickerFragment : TextInputDialogFragment() {

    override fun onDialogViewCreated(dialog: AlertDialog?, root: View?, savedInstanceState: Bundle?) {
      super.onDialogViewCreated(dialog, root, savedInstanceState)

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        AutofillUtils.disableAutofill(editText)
      }

      editText.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
          if (getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            // OK stays disabled while the field is empty.
            setPositiveButtonEnabled(!TextUtils.isEmpty(text))
          }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
      })
    }

    override fun configureBuilder(builder: DialogBuilder, savedInstanceState: Bundle?) {
      super.configureBuilder(builder, savedInstanceState)

      builder.setTitle(R.string.add_path)
    }

    override fun onDialogCreated(dialog: AlertDialog) {
      setPositiveButtonEnabled(!TextUtils.isEmpty(text))
    }

    /**
     * The entered text is passed to onAdapterReady only when the parent fragment is a
     * FilePickerFragment; otherwise nothing happens.
     */
    override fun onDialogReady() {
      (parentFragment as? FilePickerFragment)?.onAdapterReady(text)
    }
  }
}

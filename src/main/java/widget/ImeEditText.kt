/*
 * An EditText subclass, built from a context, that adds no behaviour of its own.
 */
package widget

import android.content.Context
import android.widget.EditText

class ImeEditText(context: Context) : EditText(context)

/*
 * Shows toasts through CGMManager.context and silently does nothing while that context is null.
 */
package com.talmeria.xlib.util

import android.widget.Toast
import com.talmeria.xlib.CGMManager

object ToastUtil{

    fun showLong(info:String){
        CGMManager.context?.let {
            Toast.makeText(it,info,Toast.LENGTH_LONG).show()
        }
    }

    fun showShort(info:String){
        CGMManager.context?.let {
            Toast.makeText(it,info,Toast.LENGTH_SHORT).show()
        }
    }

}

/*
 * Keeps the enabled splash activity component in step with the chosen primary color, using
 * PackageManager component states. updateIconState compares the current color, the default color
 * and the color saved under pref_primary_color_icon, then saves the new choice and swaps
 * components. replaceIconColor2 instead finds whichever picker color component is enabled. Color
 * components are named br.virtus.jfl.amiot.ui.splash.color. plus the color text, and
 * NewSplashActivity is the default one.
 */
package br.virtus.amiot.utils

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.Log
import androidx.core.content.edit
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import java.util.Locale

object AppIconManager {
    /**
     * These are compared directly with getComponentEnabledSetting, so a component that was never
     * switched reports the default state and matches neither value.
     */
    private const val STATE_ENABLE = 1
    private const val STATE_DISABLE = 2
    fun setComponentState(packageManager: PackageManager, pathIcon: String, state: Int){
        val context = AMApplication.applicationContext()
        val componentName = ComponentName(context, pathIcon)
        packageManager.setComponentEnabledSetting(componentName, state, 1)
    }

    /** The same check under the name the account screens call. */
    fun isComponentInState(packageManager: PackageManager, path: String, state: Int): Boolean =
        isComponentState(packageManager, path, state)

    /** Turns the component on, as setComponentState with STATE_ENABLE does. */
    fun enableComponent(packageManager: PackageManager, path: String) =
        setComponentState(packageManager, path, STATE_ENABLE)

    /**
     * The component name is built in the app's own package, so path must be a full class name
     * inside it.
     */
    fun isComponentState(packageManager: PackageManager, path: String, state: Int) : Boolean {
        val context = AMApplication.applicationContext()
        val componentName = ComponentName(context, path)
        return packageManager.getComponentEnabledSetting(componentName) == state
    }

    /**
     * One of four branches runs, or none. They cover the saved value being empty while
     * NewSplashActivity is explicitly disabled, a change from one color to another, a first change
     * away from the default, and a return to the default. The last three branches enable the new
     * component before disabling the old one.
     */
    fun updateIconState(recoverPrimaryColorValueIcon : String, colorPrimaryCurrent : String, defaultPrimaryColor : String, recoverPrimaryColorIconChanged : Boolean) {
        val packageManager = AMApplication.applicationContext().packageManager
        val packageIconSplashNew = "br.virtus.jfl.amiot.ui.splash.NewSplashActivity"
        Log.d("PackageManagerIcon", "checkFlowIcon() recoverPrimaryColorIconChanged $recoverPrimaryColorValueIcon")
        Log.d("PackageManagerIcon", "checkFlowIcon() colorPrimaryCurrent $colorPrimaryCurrent")
        Log.d("PackageManagerIcon", "checkFlowIcon() defaultPrimaryColor $defaultPrimaryColor")
        if(recoverPrimaryColorIconChanged &&
            recoverPrimaryColorValueIcon.isEmpty() &&
            isComponentState(packageManager, packageIconSplashNew, STATE_DISABLE)
        ) {
            // Example: with the saved value empty, the current color equal to the default and
            // NewSplashActivity disabled, the target is NewSplashActivity, and replaceIconColor2
            // turns off whichever picker color component is on.
            val colorCurrentIcon = if(colorPrimaryCurrent != defaultPrimaryColor) {
                "br.virtus.jfl.amiot.ui.splash.color.$colorPrimaryCurrent"
            } else packageIconSplashNew
            replaceIconColor2(
                packageManager = packageManager,
                packagePath = colorCurrentIcon
            )
        }
        else if(recoverPrimaryColorValueIcon.isNotEmpty() && colorPrimaryCurrent != recoverPrimaryColorValueIcon && colorPrimaryCurrent != defaultPrimaryColor) {
            // This branch needs a saved color that differs from both the current and the default
            // color; the saved value names the component to turn off.
            Log.d("SettingsFragment", "checkFlowIcon() called - Changed the icon more than once")
            AMApplication.applicationContext().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                .edit {
                    putString(
                        "pref_primary_color_icon", colorPrimaryCurrent
                    )
                }
            setComponentState(
                packageManager = packageManager,
                pathIcon = "br.virtus.jfl.amiot.ui.splash.color.$colorPrimaryCurrent",
                state = STATE_ENABLE
            )
            setComponentState(
                packageManager = packageManager,
                pathIcon = "br.virtus.jfl.amiot.ui.splash.color.$recoverPrimaryColorValueIcon",
                state = STATE_DISABLE
            )
        }
        else if(colorPrimaryCurrent != defaultPrimaryColor && recoverPrimaryColorValueIcon.isEmpty()) {
            // The saved value is empty here, so the default NewSplashActivity is the component
            // that gets disabled.
            Log.d("PackageManagerIcon", "checkFlowIcon() called - Changed the icon once")
            AMApplication.applicationContext().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                .edit {
                    putString(
                        "pref_primary_color_icon", colorPrimaryCurrent
                    )
                }
            setComponentState(
                packageManager = packageManager,
                pathIcon = "br.virtus.jfl.amiot.ui.splash.color.$colorPrimaryCurrent",
                state = STATE_ENABLE
            )
            setComponentState(
                packageManager = packageManager,
                pathIcon = packageIconSplashNew,
                state = STATE_DISABLE
            )
        }
        else if(colorPrimaryCurrent == defaultPrimaryColor && recoverPrimaryColorValueIcon.isNotEmpty()){
            // The saved value is cleared to the empty string, which the first and third branches
            // test for.
            Log.d("PackageManagerIcon", "checkFlowIcon() called - Return to default icon")
            AMApplication.applicationContext().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                .edit {
                    putString(
                        "pref_primary_color_icon", ""
                    )
                }
            setComponentState(
                packageManager = packageManager,
                pathIcon = packageIconSplashNew,
                state = STATE_ENABLE
            )
            setComponentState(
                packageManager = packageManager,
                pathIcon = "br.virtus.jfl.amiot.ui.splash.color.$recoverPrimaryColorValueIcon",
                state = STATE_DISABLE
            )
        }
    }

    fun replaceIconColor2(packageManager: PackageManager, packagePath: String) {
        val resources: Resources = AMApplication.applicationContext().resources
        val colorsPickerDefaults: TypedArray = resources.obtainTypedArray(R.array.colors_picker_default)

        colorsPickerDefaults.length()

        // The loop stops at the first enabled color component. When none of the picker colors is
        // enabled, neither call runs and packagePath keeps its current state.
        for (i in 0..< colorsPickerDefaults.length()) {
            val colorPrimary: String = colorsPickerDefaults.getText(i).toString()
            Log.d("ColorReplaceIcon","replaceIconColor() called with: colorPrimary = $colorPrimary")
            // Example: #FF5722 becomes ffff5722, because six-digit colors are padded to eight with
            // leading f. colorPrimaryCurrent in updateIconState has to be in this same lowercase
            // eight-digit form to name the same component.
            val packagePathReplace = "br.virtus.jfl.amiot.ui.splash.color.${colorPrimary.removePrefix("#").padStart(8, 'f').lowercase(Locale.ROOT)}"
            if(isComponentState(packageManager, packagePathReplace, STATE_ENABLE)) {
                setComponentState(packageManager, packagePathReplace, STATE_DISABLE)
                setComponentState(packageManager, packagePath, STATE_ENABLE)
                break
            }
        }
        // This returns the TypedArray to the resources, and it can't be read after this call.
        colorsPickerDefaults.recycle()
    }

}

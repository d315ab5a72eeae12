package application

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.GridLayoutManager

/**
 * The installed activities that a launcher can start.
 */
class PackageSource(private val context: Context) {
    fun launcherActivities(): List<ResolveInfo> =
        context.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0
        )
}

/**
 * One app of the grid.
 */
data class AppItem(val component: ComponentName, val label: String, val icon: Drawable)

/**
 * The simple view's spans: two columns, where the last app of an odd count takes the whole row.
 */
class FullWidthSpanLookup(private val itemCount: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        if (itemCount % 2 == 1 && position == itemCount - 1) 2 else 1
}

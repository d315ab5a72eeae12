/*
 * Drives the launcher's app grid from the whitelist. On the owner's onCreate it collects the
 * whitelist flow in the owner's lifecycle scope and maps each list to AppItems through the
 * controller's mapper. It then picks a span count depending on whether the items fit the
 * simple-view maximum. Every emission installs the controller's adapter and a fresh
 * GridLayoutManager on the RecyclerView on Main and then submits the list.
 */
package com.cyvanor.launcher.application

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.launcher.databinding.LauncherBinding
import application.AppItem
import application.FullWidthSpanLookup
import com.cyvanor.launcher.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ApplicationControllerView(
    private val view: LauncherBinding,
    private val controller: ApplicationController
) : DefaultLifecycleObserver {

    private val context : Context = view.root.context

    private fun createLayoutManager(spanCount : Int) : GridLayoutManager {
        return GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
    }

    private fun updateView(lifecycleOwner: LifecycleOwner,
                           apps: List<AppItem>,
                           appsDisplayMaxCount: Int,
                           gridSpan: Int) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val gridLayoutManager = createLayoutManager(gridSpan)
            val recycler = view.applicationList
            recycler.adapter = controller.adapter()
            recycler.layoutManager = gridLayoutManager
            controller.adapter().submitList(apps)
            // With a maximum of 4, three apps get FullWidthSpanLookup(3), while five apps keep the
            // default one-cell spans.
            if(apps.size <= appsDisplayMaxCount)
                gridLayoutManager.spanSizeLookup = FullWidthSpanLookup(apps.size)
        }

    }

    override fun onCreate(owner: LifecycleOwner) {
        val resources = context.resources
        val appsDisplayMaxCount = resources.getInteger(R.integer.launcher_apps_simple_view_max_item_count)
        // Collection ends when the owner's lifecycleScope is cancelled on destroy.
        controller.whiteList().getWhiteList()
            .map { controller.mapper().toItems(it) }
            .onEach { val gridSpan = if(it.size <= appsDisplayMaxCount) {
                            resources.getInteger(R.integer.launcher_apps_simple_view_span_count)
                        } else {
                            resources.getInteger(R.integer.launcher_apps_span_count)
                        }
                updateView(owner, it, appsDisplayMaxCount, gridSpan)
            }
            .launchIn(owner.lifecycleScope)
    }
}

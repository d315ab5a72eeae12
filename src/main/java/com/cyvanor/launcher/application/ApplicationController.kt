/*
 * Mapper matches each whitelist entry against the launcher activities that PackageSource reports,
 * drops repeats, and loads each activity's label and icon into an AppItem. Adapter shows those
 * items and, on a tap, starts the item's component through the controller's private start method.
 * Mapper and Adapter are inner classes, so both use the controller's context.
 */
package com.cyvanor.launcher.application

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import application.AppItem
import application.PackageSource
import application.WhiteListEntry
import application.WhiteListSource
import com.cyvanor.launcher.R

/**
 * Turns the whitelist into the grid's apps and starts the app that is tapped.
 */
class ApplicationController(
    private val context: Context,
    private val whiteListSource: WhiteListSource,
    private val packageSource: PackageSource,
) : DefaultLifecycleObserver {

    private val mapper = Mapper()
    private val adapter = Adapter()

    fun whiteList(): WhiteListSource = whiteListSource

    fun mapper(): Mapper = mapper

    fun adapter(): Adapter = adapter

    inner class Mapper {
        /** The installed launcher activities that the entries match, in the whitelist's order. */
        fun toItems(entries: Set<WhiteListEntry>): List<AppItem> {
            val packageManager = context.packageManager
            val activities = packageSource.launcherActivities()
            // Entries are taken in the set's iteration order; an entry without a class name
            // matches every launcher activity of its package, so one entry can yield several
            // items.
            return entries
                .flatMap { entry -> activities.filter { entry.matches(it.activityInfo) } }
                .distinctBy { it.activityInfo.packageName to it.activityInfo.name }
                .map {
                    AppItem(
                        ComponentName(it.activityInfo.packageName, it.activityInfo.name),
                        it.loadLabel(packageManager).toString(),
                        it.loadIcon(packageManager)
                    )
                }
        }
    }

    inner class Adapter : ListAdapter<AppItem, AppViewHolder>(AppItemDiff) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder =
            AppViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_application, parent, false))

        override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
            val item = getItem(position)
            holder.label.text = item.label
            holder.icon.setImageDrawable(item.icon)
            // The listener captures the item bound at this position, so a rebind replaces it with
            // the new item.
            holder.itemView.setOnClickListener { start(item) }
        }
    }

    class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = ViewCompat.requireViewById(view, R.id.appIcon)
        val label: TextView = ViewCompat.requireViewById(view, R.id.appLabel)
    }

    private fun start(item: AppItem) {
        context.startActivity(
            Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(item.component)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        )
    }

    private object AppItemDiff : DiffUtil.ItemCallback<AppItem>() {
        /**
         * Items are the same app when their components match; contents compare only labels, so a
         * change to the icon alone does not rebind a row.
         */
        override fun areItemsTheSame(oldItem: AppItem, newItem: AppItem) = oldItem.component == newItem.component

        override fun areContentsTheSame(oldItem: AppItem, newItem: AppItem) = oldItem.label == newItem.label
    }
}

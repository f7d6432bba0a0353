/*
 * Lists the task command types as generic cards and reports a tap through onCommandSelected. The
 * list is fixed at construction. onBindViewHolder sets each card's name and click handler. The
 * callback may stay null, and then taps do nothing.
 */
package br.virtus.jfl.amiot.ui.scheduledtasks.task

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.data.adapter.BaseViewHolder
import br.virtus.jfl.amiot.domain.TaskCommandType
import app.binding.GenericCardItemBinding

class TaskCommandAdapter(commands: List<TaskCommandType>) : RecyclerView.Adapter<TaskCommandAdapter.CommandViewHolder>() {

    val commands: List<TaskCommandType> = commands

    var onCommandSelected: ((TaskCommandType)-> Unit)? = null

    override fun getItemCount() = this.commands.size


    override fun onBindViewHolder(holder: CommandViewHolder, position: Int) {

        val command = this.commands[position]

        // The lambda captures the command for this position, so a recycled holder reports the row
        // it currently shows.
        holder.itemView.setOnClickListener { onCommandSelected?.invoke(command) }
        holder.nameView.text = command.defaultName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommandViewHolder {

        val binding = GenericCardItemBinding.inflateGenericCard(LayoutInflater.from(parent.context), parent)

        return CommandViewHolder(binding)
    }

    inner class CommandViewHolder(binding: GenericCardItemBinding) : BaseViewHolder<Any?>(binding.root) {

        val nameView: TextView = binding.tvItemName

        override fun bind(item: Any?, position: Int) {

            // Expects a TaskCommandType; any other item fails this cast.
            val command = item as TaskCommandType

            this.nameView.text = command.defaultName
        }

    }
}

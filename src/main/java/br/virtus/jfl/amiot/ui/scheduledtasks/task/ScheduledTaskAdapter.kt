/*
 * Shows a nullable list of scheduled tasks as cards in a RecyclerView. onCreateViewHolder inflates
 * a card binding, and TaskViewHolder keeps that card's text views and overflow button.
 * onBindViewHolder fills them from the task at the given position and wires the overflow button to
 * the OnTaskClickListener passed in, handing it that task.
 */
package br.virtus.jfl.amiot.ui.scheduledtasks.task

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.domain.ScheduledTask
import app.binding.CardLayoutBinding

@Suppress("unused")
class ScheduledTaskAdapter(var tasks: List<ScheduledTask>?,
                           val context: Context,
                           val iterationListener: OnTaskClickListener) : RecyclerView.Adapter<ScheduledTaskAdapter.TaskViewHolder>() {

    companion object {

        @JvmField
        var lastTaskId: Long = 0
    }


    /**
     * A null list counts as empty, so nothing is bound while tasks is null.
     */
    override fun getItemCount() = this.tasks?.size ?: 0

    //-------------------------------- Aux -----------------------------------

    interface OnTaskClickListener {

        fun onTaskClick(task: ScheduledTask)
    }


    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {

        this.tasks!![position].also { task ->

            holder.taskName.text = task.name?.defaultName.orEmpty()
            holder.taskType.text = task.type.defaultName
            holder.time.text = task.time
            holder.frequency.text = task.frequency

            // The listener gets the task captured at bind time, so a recycled holder reports
            // whichever task it was last bound to.
            holder.overflowButton.setOnClickListener { iterationListener.onTaskClick(task) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        val binding = CardLayoutBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return TaskViewHolder(binding);
    }
    inner class TaskViewHolder(binding:CardLayoutBinding) : RecyclerView.ViewHolder(binding.root){
        val taskName= binding.tvTaskName
        val taskType= binding.tvTaskType
        val frequency= binding.tvFrequency
        val time= binding.tvTime
        val overflowButton = binding.btOverflow
    }
}

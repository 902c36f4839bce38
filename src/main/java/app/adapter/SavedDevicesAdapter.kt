/*
 * Binds saved device records into rows that show each record's name, icon, chosen font and theme.
 * The highlighted variant of the theme is used while the device is connected. Taps on the action
 * text and the remove button go to PairedDeviceListener with the bound position. setDevices
 * refreshes the rows from a new list.
 */
package app.adapter

import android.bluetooth.BluetoothManager
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemSavedDeviceBinding
import app.helpers.applyThemeToSmallBinding
import app.helpers.getDeviceIconRes
import app.helpers.isDeviceConnected
import app.helpers.listFonts
import app.listeners.PairedDeviceListener
import com.symedor.findlostbtdevices.datalayers.RoomDatabase.User
import java.io.File
import java.util.ArrayList

class SavedDevicesAdapter(
    private var context: Context,
    private var users: ArrayList<User>,
    private val listener: PairedDeviceListener
) :
    RecyclerView.Adapter<SavedDevicesAdapter.DeviceViewHolder>() {
    private var fontNames: ArrayList<String> = arrayListOf()

    class DeviceViewHolder(val binding: ItemSavedDeviceBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        // The font names are read again for each new holder. The fontStyle of each record indexes
        // this list, so fontStyle must be below the list's size.
        fontNames = listFonts(context.assets)
        return DeviceViewHolder(
            ItemSavedDeviceBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.binding.tvDeviceName.text = users[position].deviceName
        holder.binding.ivDeviceIcon.setImageResource(
            getDeviceIconRes(
                users[position].deviceType,
                context
            )
        )

        // Example: a fontStyle of 1 loads the second listed name from fonts/regular in the assets.
        val typeface = Typeface.createFromAsset(
            context.assets,
            "fonts/regular" + File.separator + fontNames[users[position].fontStyle]
        )

        holder.binding.tvDeviceName.typeface = typeface
        holder.binding.tvAction.typeface = typeface

        holder.binding.tvDeviceName.isSelected = true
        // The system Bluetooth adapter turns the saved address into a device object for the
        // connection check.
        val bluetoothAdapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val device = bluetoothAdapter.getRemoteDevice(users[position].deviceAddress)
        // Connected devices get the highlighted variant of the saved theme
        if (device.isDeviceConnected(context)) {
            applyThemeToSmallBinding(holder.binding, context, users[position].themeNum, true)
        } else {
            applyThemeToSmallBinding(holder.binding, context, users[position].themeNum, false)
        }
        // Both listeners capture the position from bind time.
        holder.binding.tvAction.setOnClickListener { onFindPaired(position, it) }
        holder.binding.btnRemove.setOnClickListener { onRemoveClick(position, it) }


    }

    override fun getItemCount(): Int {
        return users.size
    }

    private fun onFindPaired(position: Int, view: View) {
        listener.onFindPairedClick(position, false, null)
    }

    private fun onRemoveClick(position: Int, view: View) {
        listener.onRemoveClick(position)
    }

    /**
     * Copies the new entries into the existing users list instead of keeping the given list. It
     * also replaces the context used for assets and for the Bluetooth service.
     */
    fun setDevices(context: Context, alMyDevices: ArrayList<User>) {
        this.context = context
        users.clear()
        users.addAll(alMyDevices)
        notifyDataSetChanged()
    }
}

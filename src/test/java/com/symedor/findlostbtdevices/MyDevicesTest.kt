/*
 * Robolectric tests of the saved-devices list and the edit screen, checked against the database
 * through dao. open saves one device per name and builds the list activity. waitFor polls until
 * the list or the database catches up with background work, and row reads a row's binding through
 * its view holder. Rows can be asked for only after waitFor has seen them laid out.
 */
package com.symedor.findlostbtdevices

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.widget.ListView
import androidx.core.content.ContextCompat
import app.adapter.SelectableDevicesAdapter.SelectableDeviceViewHolder
import app.helpers.listFonts
import com.symedor.findlostbtdevices.activities.EditMyDeviceActivity
import com.symedor.findlostbtdevices.activities.MyDevicesActivity
import com.symedor.findlostbtdevices.datalayers.RoomDatabase.AppDatabase
import com.symedor.findlostbtdevices.datalayers.RoomDatabase.UserDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** My devices and editing a saved device. */
@RunWith(RobolectricTestRunner::class)
class MyDevicesTest {
    /**
     * Set in setUp from a freshly created database, so every test starts with no saved devices.
     */
    private lateinit var dao: UserDao

    @Before
    fun setUp() {
        dao = TestData.freshDatabase().userDao()
    }

    private fun waitFor(check: () -> Boolean) {
        // Polls up to 250 times, sleeping 20 ms and idling 50 ms between tries. runCatching turns
        // a throwing check, such as a cast on a row not yet laid out, into false. The final
        // assertTrue runs the check once more, so a timeout fails with that check's own error.
        repeat(250) { if (runCatching(check).getOrDefault(false)) return; Thread.sleep(20); TestData.idle(50) }
        assertTrue(check())
    }

    private fun open(vararg names: String): MyDevicesActivity {
        // The index is appended as one digit: Buds gets 00:11:22:33:44:00 and Speaker, third, gets
        // ...:02.
        names.forEachIndexed { i, n -> TestData.saveUser(n, "00:11:22:33:44:0$i") }
        return Robolectric.buildActivity(MyDevicesActivity::class.java).setup().get()
            .also { a -> waitFor { a.binding.rvAllDataShows.childCount == names.size } }
    }

    private fun row(a: MyDevicesActivity, i: Int) =
        (a.binding.rvAllDataShows.findViewHolderForAdapterPosition(i) as SelectableDeviceViewHolder).binding

    /** A long press selects one row, its checkbox a second; the delete-all dialog's yes deletes both. */
    @Test
    fun selectTwoOfThreeAndDeleteThem() {
        val a = open("Buds", "Watch", "Speaker")
        // A long press selects row 0 and shows the checkboxes, and the wait makes sure row 1's
        // checkbox is on screen before it is clicked.
        row(a, 0).root.performLongClick()
        waitFor { row(a, 1).imgMobileCheckBox.isShown }
        row(a, 1).imgMobileCheckBox.performClick()
        // Selection is written to the database, so the test waits until exactly two rows are
        // flagged.
        waitFor { dao.getAll().count { it.isSelect } == 2 }
        a.binding.ivAllDelete.performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btnYes).performClick()
        // Waits for both the database and the list, since they reach one row at different times.
        waitFor { dao.getAll().size == 1 && a.binding.rvAllDataShows.childCount == 1 }
        assertEquals("Speaker", dao.getAll().single().deviceName)
        assertEquals("Speaker", row(a, 0).tvDeviceName.text.toString())
    }

    /** The edit screen saves name, font, theme and battery alert; the list shows them on return. */
    @Test
    fun editSavesAndListShowsTheChange() {
        val list = open("Buds", "Watch")
        // This button opens the edit screen for result with the row's position in "EditPosition".
        row(list, 1).imgRemoveDevicee.performClick()
        val started = shadowOf(list).nextStartedActivityForResult
        assertEquals(1, started.intent.getIntExtra("EditPosition", -1))
        val edit = Robolectric.buildActivity(EditMyDeviceActivity::class.java, started.intent).setup().get()
        edit.binding.etDeviceName.setText("Car keys")
        edit.binding.tvFont.performClick()
        val fonts = shadowOf(TestData.app).latestPopupWindow.contentView as ListView
        // Picks the third entry of the font popup; the saved fontStyle is then 2 and the label
        // matches listFonts at index 2.
        fonts.performItemClick(fonts.adapter.getView(2, null, fonts), 2, 2)
        assertEquals(listFonts(edit.assets)[2], edit.binding.tvFont.text.toString())
        // The fifth theme view, at index 4, is saved as themeNum 5 and shows as theme_5.
        edit.binding.llThemes.getChildAt(4).performClick()
        edit.binding.swBatteryAlert.performClick()
        edit.binding.btnSave.performClick()
        assertTrue(edit.isFinishing)
        val saved = dao.getAll()[1]
        assertEquals(listOf("Car keys", 2, 5, true), listOf(saved.deviceName, saved.fontStyle, saved.themeNum, saved.isBatteryAlert))
        // Home only redraws the row after RESULT_OK comes back, so the change is waited for after
        // this call.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitFor { row(list, 1).tvDeviceName.text.toString() == "Car keys" }
        assertEquals(ContextCompat.getColor(list, R.color.theme_5), row(list, 1).tvDeviceName.currentTextColor)
        // Row 0 was not edited and keeps the transparent_theme_1 fill, while row 1 switches to
        // transparent_theme_5.
        assertEquals(listOf(R.color.transparent_theme_1, R.color.transparent_theme_5).map { ContextCompat.getColor(list, it) },
            (0..1).map { (row(list, it).clItem.background as GradientDrawable).color!!.defaultColor })
    }

    /** A link event that arrives before the first load has finished is taken in without a crash. */
    @Test
    fun linkEventBeforeFirstLoad() {
        TestData.grantAll()
        TestData.saveUser("Buds", "00:11:22:33:44:01")
        // Clearing the private singleton through reflection makes the next getInstance open the
        // database again, under the companion lock.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The first load waits for the database, which is opened under this lock.
        val a = synchronized(AppDatabase.Companion) {
            Robolectric.buildActivity(MyDevicesActivity::class.java).setup().get().also {
                // Sent while the lock is still held, so this connection broadcast arrives before
                // the first load can read the database.
                it.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_CONNECTED))
                TestData.idle()
            }
        }
        // Once the lock is released, the first load has to finish and show the single saved
        // device.
        waitFor { a.binding.rvAllDataShows.childCount == 1 }
    }
}

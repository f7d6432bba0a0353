package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import android.view.TextureView
import androidx.viewpager2.widget.ViewPager2
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog

/**
 * TAREFA DIFERIDA PARA MANIPULAÇÃO DE DIFERENTES TIPOS DE EVENTOS (como iniciar o player, ocultar diálogos ou ajustar tabs).
 */
internal class DeferredAction(val target: Any, val action: Int) : Runnable {
    /**
     * action decides the cast of target: 0 LivePlayer, 1 CFTVMainFragment, 2 CamerasPlayFragment,
     * anything else EzvizPlayer. A mismatched target throws ClassCastException.
     */
    override fun run() {
        val textureView: TextureView?
        when (action) {
            0 -> { // Inicia a reprodução do player ao vivo
                val livePlayer = target as LivePlayer
                textureView = livePlayer.textureView
                // The surface texture is read when the task runs, and it is null if the view has
                // none.
                livePlayer.surfaceTexture = textureView?.surfaceTexture
                livePlayer.startPlayer()
            }

            1 -> { // Esconde o diálogo de espera
                val mainFragment = target as CFTVMainFragment

                // requireActivity throws when the fragment is detached; the catch logs it instead.
                try {
                    val fragmentManager = mainFragment.requireActivity().supportFragmentManager
                    // The dialog is looked up by tag only when no reference is held yet.
                    if (mainFragment.waitingDialog == null) {
                        mainFragment.waitingDialog =
                            fragmentManager.findFragmentByTag("waiting_fragment") as WaitDialog?
                    }

                    val dialog = mainFragment.waitingDialog
                    if (dialog != null) {
                        // Dismissing with state loss avoids IllegalStateException after the state
                        // is saved.
                        dialog.dismissAllowingStateLoss()
                    } else {
                        Log.d("CFTVMainFragment", "hideLoading() is null")
                    }
                } catch (e: Exception) {
                    Log.e("CFTVMainFragment", "hideLoading: ", e)
                }
            }

            2 -> { // Configura a tab inicial
                val playFragment = target as CamerasPlayFragment
                (playFragment.binding!!.pager as ViewPager2).setCurrentItem(1, false)
            }

            else -> { // Define a superfície de exibição do player Ezviz
                val ezvizPlayer = target as EzvizPlayer
                ezvizPlayer.player.setSurfaceEx(ezvizPlayer.surfaceTexture)
            }
        }
    }
}

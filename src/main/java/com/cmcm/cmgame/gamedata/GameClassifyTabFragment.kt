package com.cmcm.cmgame.gamedata

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cmcm.cmgame.GameInfoClassifyView
import com.cmcm.cmgame.R
import com.google.gson.Gson

/**
 * A simple [Fragment] subclass.
 * Use the [GameClassifyTabFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class GameClassifyTabFragment : Fragment() {

    private var datas: String? = null
    private var uiSettings: String? = null
    private var gameInfoClassifyView: GameInfoClassifyView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            datas = it.getString(GAME_LIST)
            uiSettings = it.getString(UI_SETTING)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_game_classify_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        gameInfoClassifyView = view.findViewById<View>(R.id.gameInfoClassifyView) as? GameInfoClassifyView
        // Gson returns null for a null string, so a missing argument reaches the view as null.
        // Malformed JSON throws here instead.
        val tab = Gson().fromJson(datas, CmGameClassifyTabInfo::class.java)
        val ui = Gson().fromJson(uiSettings, GameUISettingInfo::class.java)
        // The UI settings are passed in before the tab data.
        gameInfoClassifyView?.setGameUISettingInfo(ui)
        gameInfoClassifyView?.setClassifyTab(tab)
    }

    companion object {
        private const val GAME_LIST = "gameList"
        private const val UI_SETTING = "uiSetting"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment GameClassifyTabFragment.
         */
        @JvmStatic
        fun newInstance(dataParam: String, uiParam: String) =
                GameClassifyTabFragment().apply {
                    // Both strings go into the arguments bundle under the same keys onCreate
                    // reads, so they are restored when the fragment is recreated.
                    arguments = Bundle().apply {
                        putString(GAME_LIST, dataParam)
                        putString(UI_SETTING, uiParam)
                    }
                }
    }
}

/*
 * Arranges games into ordered category sections and flattens them into one display list,
 * optionally lifting recently played games to the front of a target section. getInstance fills the
 * per-category game lists, title nodes and limits from a game list and a tab configuration. toList
 * then walks the category keys in first-seen order, giving each section's title followed by its
 * games. getSortList mutates those same lists before flattening. getInstanceClone makes a separate
 * copy through a Gson round trip, so the mutation can run on the copy.
 */
package com.cmcm.cmgame.gamedata

import android.text.TextUtils
import android.util.Log
import com.cmcm.cmgame.PlayGameBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.UUID

class SupperGameSet {

    /**
     * Game nodes per category, in push order; getSortList edits these lists in place.
     */
    private val mGameMap : MutableMap<String, MutableList<GameClassifyNode>> = LinkedHashMap()
    /**
     * Maximum shown games per category; only read by getSortList when a moved game overflows a
     * section.
     */
    private val mCategoryNumberMap : MutableMap<String, Int> = LinkedHashMap()

    // 保存标题节点列表
    private val mGameTitleMap : MutableMap<String, GameClassifyNode> = LinkedHashMap()

    //存储key名称的列表，保持原有插入顺序
    private val mKeyList : MutableList<String> = ArrayList()

    /**
     * Copied from the tab in getInstance; while false, getSortList returns null without touching
     * any list.
     */
    private var mLastPlayEnable = false

    /**
     * Game name to GameInfo, rebuilt on each getInstance call and used to resolve the configured
     * game names.
     */
    private var mNameToGameMap : MutableMap<String , GameInfo> = LinkedHashMap()


    public fun getMLastPlayEnable() : Boolean{
        return mLastPlayEnable
    }

    /**
     * 加入游戏节点列表到节点中
     */
    public fun pushGame( gameClassifyNode : GameClassifyNode) {
        // A category's key is registered only by whichever of pushGame or pushGameTitle sees it
        // first, which fixes that section's place in toList.
        if (mGameMap.containsKey(gameClassifyNode.category)) {
            val listTmp = mGameMap.get(gameClassifyNode.category)
            listTmp?.add(gameClassifyNode)
            listTmp?.let { mGameMap.put(gameClassifyNode.category, it) }
        } else {
            var listTmp : MutableList<GameClassifyNode> = ArrayList()
            listTmp.add(gameClassifyNode)
            mGameMap.put(gameClassifyNode.category, listTmp)
            addKeys(gameClassifyNode)
        }
    }

    private fun addKeys(gameClassifyNode: GameClassifyNode) {
        if (!mKeyList.contains(gameClassifyNode.category)) {
            mKeyList.add(gameClassifyNode.category)
        }
    }

    /**
     * Null or empty keys and missing limits are ignored, so that category stays unlimited.
     */
    private fun addCategoryNumberCondition(key : String?, maxShowNumber : Int?) {
        if (key.isNullOrEmpty() || maxShowNumber == null) return
        mCategoryNumberMap.put(key, maxShowNumber)
    }

    /**
     * 加入游戏标题节点到节点中
     */
    public fun pushGameTitle(gameClassifyNode: GameClassifyNode) {
        // A repeated category replaces the earlier title node, so the last title pushed wins.
        if (mGameTitleMap.containsKey(gameClassifyNode.category)) {
            mGameTitleMap.get(gameClassifyNode.category)?.let {
                mGameTitleMap.put(gameClassifyNode.category, gameClassifyNode)
            }
        } else {
            mGameTitleMap.put(gameClassifyNode.category, gameClassifyNode)
            addKeys(gameClassifyNode)
        }
    }

    /**
     * For each key, gives the title node if any, then the category's games; a category with a
     * title but no games yields only its title.
     */
    public fun toList() : List<GameClassifyNode>{
        var gameList : MutableList<GameClassifyNode>  = ArrayList()
        for (key in mKeyList){

            var titleNode = mGameTitleMap.get(key)
            titleNode?.let { gameList.add(it) }
            mGameMap.get(key)?.let { gameList.addAll(it) }

        }

        return gameList
    }


    /**
     * Fills this same object and returns it. Only the name map is cleared first, so calling this
     * again adds to the sections already built.
     */
    public fun getInstance(
        gameInfoList: List<GameInfo>,
        tab: CmGameClassifyTabInfo
    ): SupperGameSet? {
        var supperGameSet = this
        initGameListForMap(gameInfoList)
        mLastPlayEnable = tab.isLastPlayEnable
        // With no categories, every game goes into one "normal" section with no title node.
        if (tab.categoryList.isNullOrEmpty()) {
            //没有分类数据 根据默认方案走
            gameInfoList.forEach {
                var classifyNode = GameClassifyNode()
                classifyNode.gameInfo = it
                classifyNode.itemType = 2
                classifyNode.category = "normal"
                var id = UUID.randomUUID()
                classifyNode.uuid = id.toString()
                supperGameSet.pushGame(classifyNode)

            }
        } else {
            // A title node (item type 1) and its limit are added only for a non-empty title. The
            // category's games (item type 2) are still added when the title is empty.
            tab.categoryList?.forEach { categoryFlags ->
                if (categoryFlags.title.isNotEmpty()) {
                    var classifyNode = GameClassifyNode()
                    classifyNode.title = categoryFlags.title
                    classifyNode.itemType = 1
                    classifyNode.category = categoryFlags.category
                    var id = UUID.randomUUID()
                    classifyNode.uuid = id.toString()
                    supperGameSet.pushGameTitle(classifyNode)//push标题元素

                    supperGameSet.addCategoryNumberCondition(categoryFlags.category, categoryFlags.maxShowNumber)
                }
                // Names missing from the name map are skipped silently.
                categoryFlags.gameNames?.forEach { goName ->
                    var gameInfo = supperGameSet.mNameToGameMap.get(goName)
                    if (gameInfo != null){
                        var classifyNode = GameClassifyNode()
                        classifyNode.gameInfo = gameInfo
                        classifyNode.itemType = 2
                        classifyNode.style = categoryFlags.style
                        classifyNode.styleConfig = categoryFlags.styleConfig
                        classifyNode.category = categoryFlags.category
                        var id = UUID.randomUUID()
                        classifyNode.uuid = id.toString()
                        supperGameSet.pushGame(classifyNode)
                    }
                }

            }

        }

        return supperGameSet

    }

    /**
     * Games with an empty name are left out. With duplicate names, the later game replaces the
     * earlier one.
     */
    private fun initGameListForMap(gameInfoList: List<GameInfo>) : MutableMap<String, GameInfo> {
        mNameToGameMap.clear()
        gameInfoList.forEach {
            if (!TextUtils.isEmpty(it.name)){
                var gameKey = it.name!!
                mNameToGameMap.put(gameKey,it)
            }
        }
        return mNameToGameMap
    }

    /**
     * Matching is by gameId against nodes that have a goTo target. Every such node has isLastPlay
     * reset to false while it is scanned, so only nodes moved below end up true.
     */
    public fun getSortList(playGameList: List<PlayGameBean>) : List<GameClassifyNode>? {
        if (!mLastPlayEnable){
            prinLog("当前tab最近常玩功能未开启！")
            return null
        }
        var findList : MutableList<GameClassifyNode> = ArrayList()
        for (playGameBean in playGameList){
            for (key in mKeyList){
                var nodeList = mGameMap.get(key)
                nodeList?.forEach {
                    if (it.goTo.isNullOrEmpty()){
                        prinLog("${it.gameInfo?.name} of go_to is null")
                    }else{
                        it.isLastPlay = false
                        if (it.gameInfo != null && playGameBean.gameId == it.gameInfo?.gameId){
                            prinLog("${it.gameInfo?.name} of go_to last paly")
                            findList.add(it)
                        }
                    }
                }
            }
        }

        // Each found node leaves its own list only if its goTo list exists. It is then inserted at
        // index 0 of that goTo list.
        if (findList.size > 0){
            for (move in findList){
                var listMove = mGameMap.get(move.category)
                if (listMove != null && mGameMap.get(move.goTo) != null){
                    prinLog("${move.gameInfo?.name} move before size is ${listMove.size} category:${move.category}")
                    listMove.remove(move)
                    prinLog("${move.gameInfo?.name} move after size is ${listMove.size}")
                }
                var listAdd = mGameMap.get(move.goTo)
                if (listAdd != null){
                    move.category = move.goTo
                    move.isLastPlay = true
                    prinLog("${move.gameInfo?.name} add before size is ${listAdd.size} cayegory:${move.goTo}")
                    listAdd.add(0,move)
                    prinLog("${move.gameInfo?.name} add after size is ${listAdd.size}")
                    // At this point move.category already equals goTo, so the target's limit
                    // applies. Example: with a limit of 4 and 4 games present, the insert makes 5,
                    // so the last game is removed.
                    mCategoryNumberMap.get(move.category)?.let {
                        if (it < listAdd.size){
                            //如果添加一个移动节点后超过上限，则移走某个节点到后面名称中 不做递归
                            var loss = listAdd.removeAt(listAdd.size - 1)
                            // The removed game is appended to its fallback list if that list
                            // exists and has no limit or is below its limit. Otherwise it is
                            // dropped from every list.
                            if (loss.fallbackCategory.length > 0){
                                var lossList = mGameMap.get(loss.fallbackCategory)
                                if (lossList != null){
                                    loss.category = loss.fallbackCategory
                                    var numberLimit = mCategoryNumberMap.get(loss.fallbackCategory)
                                    if (numberLimit == null) {
                                        loss.category = loss.fallbackCategory
                                        lossList.add(loss)
                                    }
                                    else {
                                        if (lossList.size < numberLimit) {
                                            loss.category = loss.fallbackCategory
                                            lossList.add(loss)
                                        } else {
                                            prinLog("${loss.gameInfo!!.name} will loss")
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }


        return this.toList()
    }


    /**
     * Gson serializes the fields and builds a new instance from the JSON text, so the lists in the
     * copy are separate objects from those in this one.
     */
    public fun getInstanceClone(): SupperGameSet? {
        var gson = Gson()
        var jsonStr = gson.toJson(this)
        var cloneInstance: SupperGameSet? = gson.fromJson(jsonStr, object : TypeToken<SupperGameSet>() {}.type)
        return cloneInstance
    }

    private fun prinLog(log : String){
        Log.i("SupperGameSet" ,log)
    }
}

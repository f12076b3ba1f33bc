/*
 * Handles the buttons of the coin-reward dialog and answers a Flutter MethodChannel call with
 * resultArguments, whose "result" entry ends as 200, 300 or -200 depending on the path. Each
 * button first sends report events. "More tasks" answers at once with 300, while "double" plays a
 * reward video and, only when the video finished before closing, posts uuid and timestamp to one
 * of two award endpoints chosen by v2Request. Both request methods parse the reply into
 * DoubleCoinVo, copy coin and totalCoin into the shared map on code 0, and otherwise show a toast
 * or an error dialog. Replies go through context.runOnUiThread, so a null context leaves the call
 * unanswered on those paths.
 */
package com.nornelia.stepformoney.utils.coin

import android.app.Activity
import com.nornelia.stepformoney.model.DoubleCoinVo
import com.nornelia.stepformoney.utils.AdRewardHelper
import com.nornelia.stepformoney.utils.net.ApiClient
import com.cmcm.stimulate.report.quzouzou_coin_double
import com.cmcm.stimulate.report.quzouzou_coin_error
import com.cmcm.stimulate.report.quzouzou_coin_result
import com.cmcm.stimulate.video.CoinDialogListener
import com.cmcm.stimulate.video.ErrorDialogListener
import com.cmcm.stimulate.video.TTVideoAdListener
import com.google.gson.Gson
import io.flutter.plugin.common.MethodChannel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * The constructor arguments are copied into the mutable fields by the init block at the end of the
 * class, so every listener method reads the values given at construction.
 */
class CoinDialogListenerImpl(context: Activity?, uuid: String?, resultArguments: HashMap<String, Any>?, result: MethodChannel.Result, exRate: Int, extraUuid: String, timestamp: String, v2Request: Boolean) : RewardSupport(), CoinDialogListener {
    var context: Activity? = null
    /**
     * Mutated in place by every path and then passed to result.success, so the Flutter side
     * receives this same map with its updated "result", "coin" and "totalCoin" entries.
     */
    var resultArguments: HashMap<String, Any>? = null
    var result: MethodChannel.Result? = null
    var uuid: String? = null
    /**
     * Passed unchanged to playRewardVideo and to every showErrorDialog2 call.
     */
    var exRate = 0
    var extraUuid: String? = null
    var timestamp: String? = null
    /**
     * Selects the endpoint in onVideoAdClose: false sends uuid to the version-1 path, true sends
     * extraUuid to the version-2 path.
     */
    var v2Request = true
    /**
     * Request key under which both request methods store the id, whichever of uuid or extraUuid
     * was chosen.
     */
    var paramUUID = "uuid"
    /**
     * Only reports; the Flutter call is not answered from here.
     */
    override fun onAdClick() {
        quzouzou_coin_double().setAction(5.toByte())
        quzouzou_coin_result().setReport(2.toByte(), 6.toByte())
    }

    /**
     * Empty, so dismissing the dialog answers nothing by itself.
     */
    override fun onDismiss() {}
    /**
     * Reports only; result stays unanswered on a plain close.
     */
    override fun onClickCloseBtn() {
        quzouzou_coin_double().setAction(4.toByte())
        quzouzou_coin_result().setReport(2.toByte(), 3.toByte())
    }

    override fun onClickMoreTaskBtn() {
        quzouzou_coin_double().setAction(3.toByte())
        quzouzou_coin_result().setReport(2.toByte(), 4.toByte())
        // The 300 is written before the reply is posted, so the map sent to Flutter already
        // carries it.
        if (resultArguments != null) {
            resultArguments!!["result"] = 300
        }
        if (context != null) {
            // runOnUiThread needs a live Activity; with a null context this button never calls
            // result.success.
            context!!.runOnUiThread(object : Runnable {
                public override fun run() {
                    if (result != null) {
                        result!!.success(resultArguments)
                    }
                }
            })
        }
    }

    override fun onClickDoubleBtn() {
        quzouzou_coin_double().setAction(2.toByte())
        quzouzou_coin_result().setReport(2.toByte(), 5.toByte())
        // becomes true only once the reward video has been watched to the end
        var isComplete: Boolean = false
        // The listener object receives the video's lifecycle and shares isComplete with it;
        // onError is empty, so an error callback answers nothing and no award is requested.
        AdRewardHelper().playRewardVideo(context, exRate, true, object : TTVideoAdListener {
            override fun onError(code: Int, msg: String?) {}
            override fun onVideoAdShow() {
                // Reset on show so that only a completion reported after this show counts at close
                // time.
                isComplete = false
            }

            override fun onVideoAdClose() {
                // Example: the user closes the video early, onVideoComplete never fires,
                // isComplete stays false and Flutter gets result -200; after a full watch it is
                // true and the award request is sent instead.
                if (!isComplete) {
                    if (resultArguments != null) {
                        resultArguments!!["result"] = -200
                    }
                    if (context != null) {
                        context!!.runOnUiThread(object : Runnable {
                            public override fun run() {
                                if (result != null) {
                                    result!!.success(resultArguments)
                                }
                            }
                        })
                    }
                } else {
                    // A fresh map per request; the request method fills in the id and timestamp
                    // itself.
                    val params: HashMap<String, String?> = HashMap()
                    if (!v2Request) {
                        sendDoubleCoinRequest(params, uuid, timestamp, context, result, resultArguments)
                    } else {
                        sendDoubleCoinRequestV2(params, extraUuid, timestamp, context, result, resultArguments)
                    }
                }
            }

            override fun onVideoAdClick() {}
            override fun onVideoComplete() {
                isComplete = true
            }

            override fun onAction(vararg vals: Any?) {}
        })
    }

    /**
     * The parameters shadow the fields of the same names, so the body uses the values passed in by
     * onVideoAdClose, while exRate is still read from the field.
     */
    private fun sendDoubleCoinRequestV2(params: HashMap<String, String?>, uuid: String?, timestamp: String?, context: Activity?, result: MethodChannel.Result?, resultArguments: HashMap<String, Any>?) {
        params[paramUUID] = uuid
        params["timestamp"] = timestamp
        // The boolean arguments are passed as given to ApiClient.post3; the outcome arrives
        // through the Callback below.
        ApiClient.instance.post3("/2/api/award/extra_give", context, true, params, true, object : Callback {
            public override fun onFailure(call: Call, e: IOException) {
                if (context != null) {
                    context!!.runOnUiThread(object : Runnable {
                        public override fun run() {
                            // After a network failure, "more tasks" returns resultArguments
                            // with result 300.
                            AdRewardHelper().showErrorDialog2(context, -1, -1, true, "网络异常，请稍后再试", exRate, 3.toByte(), object : ErrorDialogListener {
                                override fun onMoreTaskClick() {
                                    quzouzou_coin_result().setReport(3.toByte(), 8.toByte())
                                    if (resultArguments != null) {
                                        resultArguments!!["result"] = 300
                                    }
                                    if (result != null) {
                                        result!!.success(resultArguments)
                                    }
                                }

                                // Closing the network-error dialog only reports; no result.success
                                // is sent on this path.
                                override fun onCloseClick() {
                                    quzouzou_coin_result().setReport(3.toByte(), 7.toByte())
                                }
                            })
                        }
                    })
                }
            }

            // A 2xx status is handled here. Any other status closes the response and answers
            // result with -200.
            public override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val gson: Gson = Gson()
                    // The body is read once into a string; a null or malformed body makes fromJson
                    // or the later field access throw, and the catch below turns that into result
                    // -200.
                    val bodyString: String? = response.body()?.string()
                    var vo: DoubleCoinVo
                    try {
                        vo = gson.fromJson<DoubleCoinVo>(bodyString, DoubleCoinVo::class.java)
                        // Code 0 is the only branch that copies coin and total_coin into the map
                        // and sets result 200; the shared dispatch below then answers Flutter.
                        if (vo.code == 0) {
                            if (resultArguments != null) {
                                resultArguments!!["coin"] = vo.coin
                            }
                            if (resultArguments != null) {
                                resultArguments!!["totalCoin"] = vo.total_coin
                            }
                            if (resultArguments != null) {
                                resultArguments!!["result"] = 200
                            }
                        } else if (vo.coin == "0") {
                            if (context != null) {
                                // Captured as a local val so the runnable passes this Activity to
                                // ToastHelper.
                                val activity: Activity? = context
                                context!!.runOnUiThread(object : Runnable {
                                    public override fun run() {
                                        ToastHelper.showToast(activity, 2)
                                        if (resultArguments != null) {
                                            resultArguments!!["result"] = -200
                                        }
                                    }
                                })
                            }
                        } else {
                            // Any other non-zero code is reported with the server's msg and shown
                            // in an error dialog; the return below skips the shared dispatch, so
                            // Flutter is answered only from a dialog button.
                            quzouzou_coin_result().setReport(3.toByte(), 2.toByte())
                            quzouzou_coin_error().setReport(3.toByte(), vo.msg)
                            if (context != null) {
                                context!!.runOnUiThread(object : Runnable {
                                    public override fun run() {
                                        AdRewardHelper().showErrorDialog2(context, -1, vo.code, true, vo.msg, exRate, 3.toByte(), object : ErrorDialogListener {
                                            // Closing gives -200 and "more tasks" gives 300;
                                            // either button answers result from within the dialog
                                            // callback.
                                            override fun onCloseClick() {
                                                quzouzou_coin_result().setReport(3.toByte(), 7.toByte())
                                                if (resultArguments != null) {
                                                    resultArguments!!["result"] = -200
                                                }
                                                if (result != null) {
                                                    result!!.success(resultArguments)
                                                }
                                            }

                                            override fun onMoreTaskClick() {
                                                quzouzou_coin_result().setReport(3.toByte(), 8.toByte())
                                                if (resultArguments != null) {
                                                    resultArguments!!["result"] = 300
                                                }
                                                if (result != null) {
                                                    result!!.success(resultArguments)
                                                }
                                            }
                                        })
                                    }
                                })
                            }
                            return
                        }
                    } catch (e: Exception) {
                        // Keys set before the throw stay in the map; only "result" is forced to
                        // -200 here.
                        if (resultArguments != null) {
                            resultArguments!!["result"] = -200
                        }
                    }
                    // Success and a parse failure reach this dispatch. It
                    // is posted to the UI thread because OkHttp runs callbacks on a background
                    // thread and Flutter expects MethodChannel.Result to be answered on the main
                    // thread.
                    if (context != null) {
                        context!!.runOnUiThread(object : Runnable {
                            public override fun run() {
                                if (result != null) {
                                    result!!.success(resultArguments)
                                }
                            }
                        })
                    }
                } else {
                    // The body is never read on this branch, so the response is closed explicitly
                    // to release the connection.
                    response.close()
                    if (resultArguments != null) {
                        resultArguments!!["result"] = -200
                    }
                    if (context != null) {
                        context!!.runOnUiThread(object : Runnable {
                            public override fun run() {
                                if (result != null) {
                                    result!!.success(resultArguments)
                                }
                            }
                        })
                    }
                }
            }
        })
    }

    /**
     * Same flow as the version-2 method, but called with the uuid field and aimed at the version-1
     * path; its onFailure takes nullable parameters.
     */
    private fun sendDoubleCoinRequest(params: HashMap<String, String?>, uuid: String?, timestamp: String?, context: Activity?, result: MethodChannel.Result?, resultArguments: HashMap<String, Any>?) {
        params[paramUUID] = uuid
        params["timestamp"] = timestamp
        // Same ApiClient call as the version-2 request apart from the path.
        ApiClient.instance.post3("/1/api/coin_award/extra_give", context, true, params, true, object : Callback {
            public override fun onFailure(call: Call?, e: IOException?) {
                if (context != null) {
                    context!!.runOnUiThread(object : Runnable {
                        public override fun run() {
                            AdRewardHelper().showErrorDialog2(context, -1, -1, true, "网络异常，请稍后再试", exRate, 3.toByte(), object : ErrorDialogListener {
                                override fun onMoreTaskClick() {
                                    quzouzou_coin_result().setReport(3.toByte(), 8.toByte())
                                    if (resultArguments != null) {
                                        resultArguments!!["result"] = 300
                                    }
                                    if (result != null) {
                                        result!!.success(resultArguments)
                                    }
                                }

                                // As in the version-2 failure dialog, closing only reports and
                                // leaves result unanswered.
                                override fun onCloseClick() {
                                    quzouzou_coin_result().setReport(3.toByte(), 7.toByte())
                                }
                            })
                        }
                    })
                }
            }

            // Handles a 2xx reply exactly like the version-2 onResponse: code 0 gives 200 with
            // coin and totalCoin, coin "0" gives a toast and -200, other codes open the error
            // dialog.
            public override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val gson: Gson = Gson()
                    val bodyString: String? = response.body()?.string()
                    var vo: DoubleCoinVo
                    try {
                        vo = gson.fromJson<DoubleCoinVo>(bodyString, DoubleCoinVo::class.java)
                        if (vo.code == 0) {
                            if (resultArguments != null) {
                                resultArguments!!["coin"] = vo.coin
                            }
                            if (resultArguments != null) {
                                resultArguments!!["totalCoin"] = vo.total_coin
                            }
                            if (resultArguments != null) {
                                resultArguments!!["result"] = 200
                            }
                        } else if (vo.coin == "0") {
                            if (context != null) {
                                val activity: Activity? = context
                                context!!.runOnUiThread(object : Runnable {
                                    public override fun run() {
                                        ToastHelper.showToast(activity, 2)
                                        if (resultArguments != null) {
                                            resultArguments!!["result"] = -200
                                        }
                                    }
                                })
                            }
                        } else {
                            // Reports the failure together with the server's msg before showing
                            // the dialog.
                            quzouzou_coin_result().setReport(3.toByte(), 2.toByte())
                            quzouzou_coin_error().setReport(3.toByte(), vo.msg)
                            if (context != null) {
                                context!!.runOnUiThread(object : Runnable {
                                    public override fun run() {
                                        AdRewardHelper().showErrorDialog2(context, -1, vo.code, true, vo.msg, exRate, 3.toByte(), object : ErrorDialogListener {
                                            override fun onCloseClick() {
                                                quzouzou_coin_result().setReport(3.toByte(), 7.toByte())
                                                if (resultArguments != null) {
                                                    resultArguments!!["result"] = -200
                                                }
                                                if (result != null) {
                                                    result!!.success(resultArguments)
                                                }
                                            }

                                            override fun onMoreTaskClick() {
                                                quzouzou_coin_result().setReport(3.toByte(), 8.toByte())
                                                if (resultArguments != null) {
                                                    resultArguments!!["result"] = 300
                                                }
                                                if (result != null) {
                                                    result!!.success(resultArguments)
                                                }
                                            }
                                        })
                                    }
                                })
                            }
                            // Skips the shared dispatch below; the dialog buttons alone answer
                            // result.
                            return
                        }
                    } catch (e: Exception) {
                        // A parse or access failure falls through to the dispatch with result
                        // -200.
                        if (resultArguments != null) {
                            resultArguments!!["result"] = -200
                        }
                    }
                    if (context != null) {
                        context!!.runOnUiThread(object : Runnable {
                            public override fun run() {
                                if (result != null) {
                                    result!!.success(resultArguments)
                                }
                            }
                        })
                    }
                } else {
                    // Unsuccessful status: the response is closed and Flutter is answered with
                    // -200 on the UI thread.
                    response.close()
                    if (resultArguments != null) {
                        resultArguments!!["result"] = -200
                    }
                    if (context != null) {
                        context!!.runOnUiThread(object : Runnable {
                            public override fun run() {
                                if (result != null) {
                                    result!!.success(resultArguments)
                                }
                            }
                        })
                    }
                }
            }
        })
    }

    /**
     * Placed after the property declarations, so it runs after their default initializers; moved
     * above them, those defaults would overwrite the constructor values.
     */
    init {
        this.context = context
        this.uuid = uuid
        this.resultArguments = resultArguments
        this.result = result
        this.exRate = exRate
        this.extraUuid = extraUuid
        this.timestamp = timestamp
        this.v2Request = v2Request
    }
}

/*
 * Looks up a phone number in two stages and shows the results on one screen. A button tap shows
 * the progress bar, clears the text and fetches a page for the typed number with Ion; getId pulls
 * a numeric search id from that page. The id is sent as a "search" event over a Socket.IO
 * connection, and each "result" event appends its JSON to the text view. Base URLs come from
 * system properties with fixed defaults.
 */
package com.renvonia.checkphone

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import io.socket.client.IO
import io.socket.client.Manager
import io.socket.client.Socket
import io.socket.emitter.Emitter
import io.socket.engineio.client.Transport
import io.socket.engineio.client.transports.Polling
import io.socket.engineio.client.transports.WebSocket
import org.json.JSONObject

class MainActivity2 : AppCompatActivity() {

    /**
     * Views are resolved lazily through bind on first access, which comes after setContentView has
     * run.
     */
    internal val textView by bind<TextView>(R.id.text)
    private val editText by bind<EditText>(R.id.phonenumber)
    private val button by bind<Button>(R.id.button)
    internal val progressbar by bind<ProgressBar>(R.id.progressbar)

    /** The connection of the latest search; the next search or leaving the screen closes it. */
    private var socket: Socket? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    override fun onDestroy() {
        socket?.disconnect()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val onClickListener =  object : View.OnClickListener{
            override fun onClick(v: View?) {
                search()
            }
        }
        button.setOnClickListener (onClickListener)
    }


    private  fun search(){
        displayLoader()
        textView.text=""
        val phone=editText.text.toString()
        searchByPhone(phone)

    }

    private fun displayLoader(){
        progressbar.makeVisible()
    }

    private fun removeLoader(){
        progressbar.makeGone()
    }

    private fun searchByPhone(phone: String?) {
        val url = System.getProperty("checkphone.checknomer", "https://checknomer.com") + "/$phone"
        val callback = object : FutureCallback<String> {
            override fun onCompleted(e: Exception?, result: String?) {
                val id = result.getId()
                // A failed request, or a page with no search id, ends the search here.
                if (id.isEmpty()) {
                    removeLoader()
                    // e is null when the page loaded but held no id, so the text is then left
                    // empty.
                    textView.text = e?.toString().orEmpty()
                    return
                }
                searchById(id)
            }
        }

        Ion.with(applicationContext)
            .load(url)
            .asString()
            .setCallback(callback)
    }

    private fun searchById(id: String) {
        val options = IO.Options()
        options.transports = arrayOf(Polling.NAME, WebSocket.NAME)
        options.path = "/socket.io"
        options.timeout=15000
        val socket = IO.socket(System.getProperty("checkphone.apinomer", "https://apinomer.com"), options)
        // The previous search's socket is disconnected before the field is replaced, so only the
        // latest one is kept.
        this.socket?.disconnect()
        this.socket = socket
        // count is shared by all transport events of this manager, so the search is emitted only
        // when the second transport is reported, never on the first or any later one.
        var count = 0
        socket.io().on(Manager.EVENT_TRANSPORT, object : Emitter.Listener {
            override fun call(vararg args: Any) {
                val transport = args[0] as Transport

                // the search request is sent on the second transport event
                count++
                if (count == 2) {
                    val obj= JSONObject()
                    // getId returns only digits, so toInt parses them; is_cache is sent as 0.
                    obj.put("id", id.toInt())
                    obj.put("is_cache", 0)
                    socket.emit("search", obj)
                }

                // Each transport replaces the user-agent of its outgoing requests with the
                // Dalvik-style string from getDefaultUserAgent.
                transport.on(Transport.EVENT_REQUEST_HEADERS, object : Emitter.Listener {
                    override fun call(vararg args: Any) {
                        @Suppress("UNCHECKED_CAST")
                        val headers = args[0] as MutableMap<String, List<String>>
                        headers["user-agent"] = listOf(getDefaultUserAgent())
                    }
                })
                transport.on(Transport.EVENT_RESPONSE_HEADERS, object : Emitter.Listener {
                    override fun call(vararg args: Any) {
                        @Suppress("UNCHECKED_CAST")
                        val headers = args[0] as  MutableMap<String, List<String>>
                        val userAgent=headers["user-agent"]?.getOrNull(0).orEmpty()
                        // access response headers
                        runOnUiThread {
                            Toast.makeText(this@MainActivity2, userAgent, Toast.LENGTH_SHORT).show()

                        }
                    }
                })
               }
            })


        socket.connect()
        // Each result appends its JSON and a blank line, so several results accumulate; each one
        // also hides the loader.
        socket.on("result") {

            val obj=it[0] as JSONObject
            runOnUiThread { textView.text =textView.text.toString() + obj + "\n" +"\n"
                removeLoader()
            }


        }
    }


}

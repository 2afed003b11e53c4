/*
 * Lists saved users with an incremental search box. The list is loaded once in onCreate, each
 * keystroke goes to the adapter's filter, and tapping a row opens that user's saved media in
 * ProfileActivity. users must be filled before initViews, which chooses between the empty-state
 * layout and the list from it.
 */
package zalnonix.storystalker.privateprofile.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ornach.nobobutton.NoboButton

import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.adapter.SearchUserAdapter
import zalnonix.storystalker.privateprofile.listener.RVClickListener
import zalnonix.storystalker.privateprofile.model.UserModel
import zalnonix.storystalker.privateprofile.utils.AccountsUtil
import zalnonix.storystalker.privateprofile.utils.visible

class SearchActivity : BaseActivity(), RVClickListener {

    private var users: MutableList<UserModel> = mutableListOf()

    private var searchUserAdapter: SearchUserAdapter? = null

    override fun getContentViewResourceId(): Int = R.layout.activity_search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once; the empty-state choice below is not revisited when filtering narrows the
        // list.
        users = AccountsUtil.getUsers()
        initViews()
        setupAdapter()
    }

    private fun setupAdapter() {
        searchUserAdapter = SearchUserAdapter(this, users, this)
        findViewById<RecyclerView>(R.id.listUsers).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.listUsers).adapter = searchUserAdapter
    }

    private fun initViews() {
        // The empty-state layout and the list get opposite flags from the same users check.
        visible(findViewById<ConstraintLayout>(R.id.layoutNoRecord), users.isEmpty())
        visible(findViewById<RecyclerView>(R.id.listUsers), users.isNotEmpty())
        findViewById<EditText>(R.id.editTextSearch).requestFocus()
        findViewById<EditText>(R.id.editTextSearch).addTextChangedListener(textChangeListener)

        findViewById<NoboButton>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * As a property initializer this runs during construction, so it is already set when initViews
     * registers it.
     */
    private val textChangeListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The full current text is sent on every change; the adapter must exist by now, which
            // holds because setupAdapter runs in onCreate before any typing can happen.
            searchUserAdapter!!.filter.filter(s.toString())

        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    /**
     * The adapter reports the tapped user's index in the unfiltered users list it was given, so
     * the lookup holds while a filter is on.
     */
    override fun onClick(position: Int) {
        val model = users.get(position)
        val intent = Intent(this, ProfileActivity::class.java)
        // These keys match what ProfileActivity.initViews reads.
        intent.putExtra("username", model.userName)
        intent.putExtra("profile_url", model.image)
        startActivity(intent)
    }
}

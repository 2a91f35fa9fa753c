/*
 * Builds the start screen from the database. onCreate opens a DbAdapter and reads every category
 * row into `categories`, building a parallel list of names in the same loop, then closes the
 * cursor and the adapter. The names go into the list view. A tap starts the Questions screen with
 * the tapped row's id and the current state of the sound check box. The click handler reads only
 * the in-memory list, so it needs no open database.
 */
package s.millionaire;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Launcher: lists the categories with a sound switch; a tap on a category starts a game in it.
 */
public class MainActivity extends AppCompatActivity {

    ListView lvCategories;
    CheckBox cbSound;
    /**
     * Rows are kept in cursor order, and `names` is filled in the same loop, so list position n
     * shows the title of `categories.get(n)`.
     */
    ArrayList<RowBean> categories = new ArrayList<RowBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        lvCategories = findViewById(R.id.lvCategories);
        cbSound = findViewById(R.id.cbSound);

        DbAdapter mdbCategories = new DbAdapter(this);
        mdbCategories.open();
        Cursor categoryCursor = mdbCategories.getCategoryList();
        ArrayList<String> names = new ArrayList<String>();
        // No moveToFirst is called, so this relies on getCategoryList returning a cursor already
        // on its first row. An empty result ends the loop at once and leaves both lists empty.
        while (!categoryCursor.isAfterLast()) {
            RowBean row = new RowBean(Utility.GetColumnValue(categoryCursor, "Name"),
                    Utility.GetColumnValueInt(categoryCursor, "Id"));
            categories.add(row);
            names.add(row.title);
            categoryCursor.moveToNext();
        }
        categoryCursor.close();
        mdbCategories.close();

        lvCategories.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        lvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, Questions.class);
                // The adapter was built from `names` in the same order, so position 1 is the
                // second category row and sends its id.
                intent.putExtra("CategoryId", categories.get(position).id);
                // The box is read at tap time, so a change made just before tapping is what the
                // game receives.
                intent.putExtra("playAudio", cbSound.isChecked());
                startActivity(intent);
            }
        });
    }
}

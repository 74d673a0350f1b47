/*
 * Declares an empty AppCompatActivity with no behaviour of its own.
 */
package tw.welvavo;

import androidx.appcompat.app.AppCompatActivity;

public class ReadMeActivity extends AppCompatActivity {
}

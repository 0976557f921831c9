// Stand-in for the support library's AppCompatActivity: a plain framework Activity.
package a.b.e.a;

public class l extends android.app.Activity {
}

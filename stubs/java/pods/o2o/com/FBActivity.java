// Stand-in for the Facebook sign-in, which this build cannot have: the user gives a name and an
// email; OK answers RESULT_OK with "result" (the name), "email" and "id"; Back answers RESULT_CANCELED.
package pods.o2o.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FBActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(this);
        name.setHint(R.string.user_name);
        final EditText email = new EditText(this);
        email.setHint(R.string.email);
        Button ok = new Button(this);
        ok.setText(R.string.ok);
        layout.addView(name);
        layout.addView(email);
        layout.addView(ok);
        setContentView(layout);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mail = email.getText().toString();
                Intent data = new Intent();
                data.putExtra("result", name.getText().toString());
                data.putExtra("email", mail);
                // the account's id stays the same for the same email
                data.putExtra("id", Integer.toHexString(mail.hashCode()));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}

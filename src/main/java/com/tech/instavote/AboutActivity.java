/*
 * Shows a static about screen. The header gets the about-us title, and a back control closes the
 * screen. A fixed HTML text is converted to styled text and placed in the content view. All the
 * work happens once in onCreate, and nothing is kept beyond the two view fields.
 */
package com.tech.instavote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.tech.instavote.utils.FontManager;

public class AboutActivity extends AppCompatActivity {
    private TextView actionbar_title;
    TextView about_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below, because those lookups search the inflated
        // activity_about layout and return null before it exists, so the setText calls would
        // throw.
        setContentView(R.layout.activity_about);

        actionbar_title = (TextView) findViewById(R.id.head);
        actionbar_title.setText(getResources().getString(R.string.about_us));

        // A local helper is enough here, because it is used only to style the back view once.
        FontManager fontManager = new FontManager(AboutActivity.this);

        TextView back = (TextView) findViewById(R.id.back);
        fontManager.setBackIcon(back);

        // Back only finishes this activity, returning to whatever screen started it; nothing is
        // saved or passed back.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        about_content = (TextView)findViewById(R.id.about_content);
        // Each "&nbsp;" paragraph renders as a blank line between blocks. Removing them runs the
        // paragraphs together. The fragment comments and empty title produce no visible text.
        String texts="<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "</head>\n" +
                "<body>\n" +
                "<h2><!--StartFragment--></h2>\n" +
                "\n" +
                "<p lang=\"en-US\" style=\"margin:0in;font-family:Calibri;font-size:11.0pt\">Welcome to Trendy</p>\n" +
                "\n" +
                "<p lang=\"en-US\" style=\"margin:0in;font-family:Calibri;font-size:11.0pt\">&nbsp;</p>\n" +
                "\n" +
                "<p lang=\"en-US\" style=\"margin:0in;font-family:Calibri;font-size:11.0pt\">Each time you open Trendy, you&rsquo;ll see the latest polls for you to vote on and give your opinion: What should I wear? Who will win? Where should I go on holiday?</p>\n" +
                "\n" +
                "<p lang=\"en-US\" style=\"margin:0in;font-family:Calibri;font-size:11.0pt\">&nbsp;</p>\n" +
                "\n" +
                "<p lang=\"en-US\" style=\"margin:0in;font-family:Calibri;font-size:11.0pt\">Create a poll to help you make a decision or just for fun. You can choose who to follow and help other people! Find people who like similar things to you and follow them, give your opinion and choose your favourite topics.</p>\n" +
                "\n" +
                "<p lang=\"en-US\" style=\"margin:0in;font-family:Calibri;font-size:11.0pt\">&nbsp;</p>\n" +
                "\n" +
                "<p lang=\"en-US\" style=\"margin:0in;font-family:Calibri;font-size:11.0pt\">* Create polls quickly and easily by capturing 2 pics.</p>\n" +
                "\n" +
                "<p lang=\"en-US\" style=\"margin:0in;font-family:Calibri;font-size:11.0pt\">* Vote on 1000s of questions and polls</p>\n" +
                "\n" +
                "<p lang=\"en-US\" style=\"margin:0in;font-family:Calibri;font-size:11.0pt\">* Follow people who like similar things to you.</p>\n" +
                "\n" +
                "<p lang=\"en-US\" style=\"margin:0in;font-family:Calibri;font-size:11.0pt\">* Search polls based on the tags</p>\n" +
                "\n" +
                "<p lang=\"en-US\" style=\"margin:0in;font-family:Calibri;font-size:11.0pt\">* Choose horizontal and vertical layout for the poll</p>\n" +
                "\n" +
                "<p lang=\"en-US\" style=\"margin:0in;font-family:Calibri;font-size:11.0pt\">* See top people in the community in the trending section</p>\n" +
                "\n" +
                "<p><!--EndFragment--></p>\n" +
                "</body>\n" +
                "</html>\n";

        // Html.fromHtml parses the markup into a Spanned, so paragraphs become separate blocks and
        // entities such as &rsquo; become their characters. Passing the raw string to setText
        // would show the tags literally.
        about_content.setText(Html.fromHtml(texts));
    }


}

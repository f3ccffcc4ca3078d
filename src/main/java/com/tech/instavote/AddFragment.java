/*
 * Runs a step-by-step form for creating a two-image poll: the user picks a grid layout, loads and
 * crops two images, previews them, adds up to five tags, then uploads everything as one multipart
 * request. WhichView switches the visible panel and records the page in which_page for the back
 * button. On the edit, preview and tag pages it also stores the next target page as the tag of the
 * next button, and the next handler reads that tag to decide what to check and where to go. Picked
 * images arrive through onActivityResult and land in one of four crop views chosen by which_image;
 * the preview step writes the crops to cache files that the final step uploads. Tag suggestions
 * come from a server call made when the view is created, and any upload response posts a feed
 * reload event on FeedBus.
 */
package com.tech.instavote;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.badoualy.stepperindicator.StepperIndicator;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tech.instavote.objects.PollObject;
import com.tech.instavote.objects.TagObject;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.Constant;
import com.tech.instavote.utils.FeedBus;
import com.tech.instavote.utils.FeedLoad;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class AddFragment extends Fragment {
    View view;
    /**
     * Set by the four picker icons just before the chooser opens: 1 and 2 are the first and second
     * vertical crop views, 3 and 4 the horizontal ones. onImagePicked sends any value other than
     * 1, 2 or 3 to the second horizontal crop view.
     */
    int which_image = 1;
    CropImageView choicecrop1_vertical, choicecrop2_vertical, choicecrop1_horizontal, choicecrop2_horizontal;
    ImageView pickimage1_horizontal, pickimage2_horizontal, pickimage1_vertical, pickimage2_vertical, select_horizontal_grid, select_vertical_grid;
    ImageView preview1_horizontal, preview1_vertical, preview2_horizontal, preview2_vertical;
    LinearLayout select_type_ll, edit_view_horizontal, preview_view_horizontal, edit_view_vertical;
    LinearLayout preview_view_vertical, tag_view;
    Button next, back;
    ListView feedlistview;
    List<PollObject> Data;
    private final String[] labels = {"Crop", "Preview"};
    /**
     * mTagContainerLayout1 holds the tags the poll is sent with; mTagContainerLayout2 shows the
     * suggestions from the server, and tapping one copies it into mTagContainerLayout1.
     */
    TagContainerLayout mTagContainerLayout1, mTagContainerLayout2;
    Button addtag;
    KProgressHUD hud;
    /**
     * selected_tags is read from mTagContainerLayout1 only at the done step; TagsAutoComplete is
     * the list behind the autocomplete adapter and is filled by the tag response.
     */
    List<String> selected_tags, TagsAutoComplete;
    List<TagObject> tagdata;
    UserObject myuserobj;
    /**
     * which_layout stays empty until a grid image is tapped, then holds "horizontal" or "vertical"
     * and is sent as feed_type; which_page names the visible panel and is what the back button
     * reads.
     */
    String which_layout = "", which_page = "";
    StepperIndicator mStepsView;
    TextView titlequestion;
    SessionManager SM;
    int selected_layout = 0;
    AutoCompleteTextView tag_edit;
    private AutoCompleteTextView actext_tag;
    TextView clear_images;
    /**
     * Shared by both layouts. They are set when a picked image reaches a crop view, reset by
     * clear_images, and read again from the chosen layout's crop views when a layout is chosen.
     * Next refuses to advance past the edit page until both are true.
     */
    boolean image1_selected, image2_selected;
    /**
     * Written by cropImage_vertical or cropImage_horizontal on each move to a preview page and
     * read by the done step. Done can only be reached from the tag page, which is only reached
     * from a preview, so they hold the most recent crops.
     */
    File selected_imagefile1, selected_imagefile2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.poll_add1, container, false);
        // The flags start false each time the view is created, so a recreated view needs both
        // images picked again.
        image1_selected = false;
        image2_selected = false;
        tagdata = new ArrayList<>();
        TagsAutoComplete = new ArrayList<String>();
        // The stored user supplies the id and token sent as headers on both network calls, so
        // getUser must return a user before LoadTagsApi runs at the end of this method.
        SM = new SessionManager(getActivity());
        myuserobj = SM.getUser();
        choicecrop1_horizontal = (CropImageView)view.findViewById(R.id.crop_view1_horizontal);
        choicecrop2_horizontal = (CropImageView)view.findViewById(R.id.crop_view2_horizontal);
        titlequestion = (TextView) view.findViewById(R.id.titlequestion);

        choicecrop1_vertical = (CropImageView)view.findViewById(R.id.crop_view1_vertical);
        choicecrop2_vertical = (CropImageView)view.findViewById(R.id.crop_view2_vertical);
        // setAspectRatio takes width then height, so vertical-layout crops are twice as wide as
        // tall and horizontal-layout crops twice as tall as wide; a vertical crop 800 pixels wide
        // comes out about 400 high. Auto zoom is turned on only for the vertical pair.
        choicecrop1_vertical.setAspectRatio(2, 1);
        choicecrop2_vertical.setAspectRatio(2, 1);
        choicecrop1_horizontal.setAspectRatio(1, 2);
        choicecrop2_horizontal.setAspectRatio(1, 2);
        choicecrop1_vertical.setAutoZoomEnabled(true);
        choicecrop2_vertical.setAutoZoomEnabled(true);
        pickimage1_horizontal = (ImageView)view.findViewById(R.id.pickimage1_horizontal);
        pickimage2_horizontal = (ImageView)view.findViewById(R.id.pickimage2_horizontal);
        pickimage1_vertical = (ImageView)view.findViewById(R.id.pickimage1_vertical);
        pickimage2_vertical = (ImageView)view.findViewById(R.id.pickimage2_vertical);
        select_type_ll = (LinearLayout)view.findViewById(R.id.select_type_ll);
        edit_view_horizontal = (LinearLayout)view.findViewById(R.id.edit_view_horizontal);
        preview_view_horizontal = (LinearLayout)view.findViewById(R.id.preview_view_horizontal);
        edit_view_vertical = (LinearLayout)view.findViewById(R.id.edit_view_vertical);
        preview_view_vertical =(LinearLayout)view.findViewById(R.id.preview_view_vertical);
        tag_view = (LinearLayout)view.findViewById(R.id.tag_view);
        preview1_horizontal = (ImageView)view.findViewById(R.id.preview1_horizontal);
        preview2_horizontal = (ImageView)view.findViewById(R.id.preview2_horizontal);
        preview1_vertical = (ImageView)view.findViewById(R.id.preview1_vertical);
        preview2_vertical = (ImageView)view.findViewById(R.id.preview2_vertical);
        select_horizontal_grid = (ImageView)view.findViewById(R.id.select_horizontal_grid);
        select_vertical_grid = (ImageView)view.findViewById(R.id.select_vertical_grid);
        pickimage1_horizontal.setVisibility(View.VISIBLE);
        pickimage2_horizontal.setVisibility(View.VISIBLE);
        mTagContainerLayout1 = (TagContainerLayout)view.findViewById(R.id.tagcontainerLayout1);
        mTagContainerLayout2 = (TagContainerLayout)view.findViewById(R.id.tagcontainerLayout2);
        addtag = (Button)view.findViewById(R.id.btn_add_tag);
        tag_edit = (AutoCompleteTextView)view.findViewById(R.id.text_tag);
        List<String> list = new ArrayList<String>();
        List<String> tagtextarray = new ArrayList<>();
        // The selected-tags container starts empty; the suggestion container stays empty until
        // LoadTagsApi fills it.
        mTagContainerLayout1.setTags(list);
        addtag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The child count is checked before adding: with 4 children the add goes through,
                // with 5 it is refused. Empty input is ignored, and the same text can be added
                // more than once because nothing checks for duplicates.
                if(mTagContainerLayout1.getChildCount() > 4)
                {
                    Toast.makeText(getActivity(), "You cannot add more than 5 tags", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if(tag_edit.getText().length() > 0)
                    {
                        mTagContainerLayout1.addTag(tag_edit.getText().toString());
                        tag_edit.setText("");
                    }
                }
            }
        });
        // Tapping a selected tag or its cross removes it at that position; a long press does
        // nothing.
        mTagContainerLayout1.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text)
            {
                mTagContainerLayout1.removeTag(position);
            }
            @Override
            public void onTagLongClick(int position, String text)
            {

            }

            @Override
            public void onTagCrossClick(int position) {
                mTagContainerLayout1.removeTag(position);
            }
        });
        // Tapping a suggestion copies its text into the selected tags under the same five-tag
        // check. The suggestion stays in its own container, so tapping it again adds a second
        // copy.
        mTagContainerLayout2.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text)
            {
                if(mTagContainerLayout1.getChildCount() > 4)
                {
                    Toast.makeText(getActivity(), "You cannot add more than 5 tags", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    mTagContainerLayout1.addTag(text);
                }
            }
            @Override
            public void onTagLongClick(int position, String text)
            {

            }
            @Override
            public void onTagCrossClick(int position) {

            }
        });

        // One cancellable spinner serves both the vertical crop step and the upload; each of those
        // paths shows and dismisses it itself.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        mStepsView = (StepperIndicator)view.findViewById(R.id.mStepsView);

        next = (Button)view.findViewById(R.id.done);
        back = (Button)view.findViewById(R.id.goback);
        clear_images = (TextView)view.findViewById(R.id.clearimages);
        // The form always opens on the layout choice, which hides next, back and clear.
        WhichView("select_type");

        // The networking library is initialized here, before LoadTagsApi and any upload use it.
        AndroidNetworking.initialize(getContext());
        pickimage1_vertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                which_image = 1;
                // Every chooser is opened with the same type 0, so which_image is the only thing
                // that tells onActivityResult which crop view the picked image is for.
                EasyImage.openChooserWithGallery(getActivity(), "Pick source", 0);
            }
        });
        pickimage2_vertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                which_image = 2;
                EasyImage.openChooserWithGallery(getActivity(), "Pick source", 0);
            }
        });
        pickimage1_horizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                which_image = 3;
                EasyImage.openChooserWithGallery(getActivity(), "Pick source", 0);
            }
        });
        pickimage2_horizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                which_image = 4;
                EasyImage.openChooserWithGallery(getActivity(), "Pick source", 0);
            }
        });
        select_horizontal_grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                which_layout = "horizontal";
                // getCroppedImage returns null when the crop view holds no image, so switching to
                // a layout whose crop views are empty resets both flags even if the other layout
                // already had images.
                image1_selected = choicecrop1_horizontal.getCroppedImage() != null;
                image2_selected = choicecrop2_horizontal.getCroppedImage() != null;
                WhichView("edit_horizontal");
            }
        });
        select_vertical_grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                which_layout = "vertical";
                image1_selected = choicecrop1_vertical.getCroppedImage() != null;
                image2_selected = choicecrop2_vertical.getCroppedImage() != null;
                WhichView("edit_vertical");
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String view = (String) next.getTag();
                // Each branch handles a target stored by WhichView: the preview targets come from
                // the edit pages, "tag" from the preview pages and "done" from the tag page.
                if(view == "edit_vertical")
                {
                    WhichView("edit_vertical");
                }
                else if(view == "preview_vertical")
                {
                    // Both images must be loaded before cropping, since each getCroppedImage needs
                    // an image in its view. The spinner is shown first and cropImage_vertical
                    // dismisses it once the files are written.
                    if(image1_selected & image2_selected)
                    {
                        hud.show();
                        cropImage_vertical();
                        WhichView("preview_vertical");
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "Select the images", Toast.LENGTH_SHORT).show();
                    }
                }
                else if(view == "preview_horizontal")
                {
                    if(image1_selected & image2_selected)
                    {
                        // Same check as the vertical path, but no spinner is shown here;
                        // cropImage_horizontal still calls dismiss.
                        cropImage_horizontal();
                        WhichView("preview_horizontal");
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "Select the images", Toast.LENGTH_SHORT).show();
                    }
                }
                else if(view == "tag")
                {
                    // The title must be at least 4 characters long; the image flags are checked
                    // again even though they were needed to reach a preview.
                    if(image1_selected & image2_selected & titlequestion.getText().length() > 3)
                    {
                        WhichView("tag");
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "Enter the title for the poll", Toast.LENGTH_SHORT).show();
                    }

                }
                else if(view == "done")
                {
                    // The checks repeat before upload. Each tag becomes an object with a single
                    // tag key, so tags cats and dogs give [{"tag":"cats"},{"tag":"dogs"}], and
                    // which_layout is sent as the feed type.
                    if(image1_selected & image2_selected & titlequestion.getText().length() > 3)
                    {
                        selected_tags = mTagContainerLayout1.getTags();
                        JSONArray taglists = new JSONArray();
                        for(String tag : selected_tags)
                        {
                            try {
                                JSONObject tagObj = new JSONObject();
                                // accumulate on a fresh object just sets the key, since there is
                                // no earlier value to turn into an array.
                                tagObj.accumulate("tag", tag);
                                taglists.put(tagObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        UploadImage(selected_imagefile1, selected_imagefile2, titlequestion.getText().toString(), taglists, which_layout);
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "Enter the title for the poll", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Back walks one step toward the start; on the layout choice it does nothing, and
                // the button is hidden there anyway.
                if(which_page.equalsIgnoreCase("select_type"))
                {

                }
                else if(which_page.equalsIgnoreCase("edit_vertical"))
                {
                    WhichView("select_type");
                }
                else if(which_page.equalsIgnoreCase("edit_horizontal"))
                {
                    WhichView("select_type");
                }
                else if(which_page.equalsIgnoreCase("preview_vertical"))
                {
                    WhichView("edit_vertical");
                }
                else if(which_page.equalsIgnoreCase("preview_horizontal"))
                {
                    WhichView("edit_horizontal");
                }
                else if(which_page.equalsIgnoreCase("tag"))
                {
                    // Any layout other than "horizontal", including an empty one, returns to the
                    // vertical preview.
                    if(which_layout.equalsIgnoreCase("horizontal"))
                    {
                        WhichView("preview_horizontal");
                    }
                    else
                    {
                        WhichView("preview_vertical");
                    }
                }
            }
        });
        clear_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Only the current layout's crop views are cleared and its pick icons shown again;
                // the other layout keeps its images, and the flags are recomputed from its crop
                // views if the user switches to it.
                image1_selected = false;
                image2_selected = false;
                if(which_layout.equalsIgnoreCase("horizontal"))
                {
                    pickimage1_horizontal.setVisibility(View.VISIBLE);
                    pickimage2_horizontal.setVisibility(View.VISIBLE);
                    choicecrop1_horizontal.clearImage();
                    choicecrop2_horizontal.clearImage();
                }
                else
                {
                    pickimage1_vertical.setVisibility(View.VISIBLE);
                    pickimage2_vertical.setVisibility(View.VISIBLE);
                    choicecrop1_vertical.clearImage();
                    choicecrop2_vertical.clearImage();
                }
            }
        });

        // initAutoCompleteTags runs first and gives the adapter the TagsAutoComplete list, which
        // is still empty then and is only filled when the tag response arrives.
        initAutoCompleteTags();
        LoadTagsApi();
        return view;
    }

    private void initAutoCompleteTags() {
        // actext_tag and tag_edit are looked up by the same id, so they are the same field.
        actext_tag = (AutoCompleteTextView) view.findViewById(R.id.text_tag);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, TagsAutoComplete);
        actext_tag.setAdapter(adapter);
        // Suggestions appear after one typed character.
        actext_tag.setThreshold(1);
        actext_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int itemIndex, long id) {
                // The added text is read from the field, which AutoCompleteTextView has already
                // set to the chosen suggestion before this listener runs; the same five-tag check
                // and empty check apply as for the add button.
                String selectedItem = (String) listView.getItemAtPosition(itemIndex);
                if(mTagContainerLayout1.getChildCount() > 4)
                {
                    Toast.makeText(getActivity(), "You cannot add more than 5 tags", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if(tag_edit.getText().length() > 0)
                    {
                        mTagContainerLayout1.addTag(tag_edit.getText().toString());
                        tag_edit.setText("");
                    }
                }
            }

        });

    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registering here pairs with unregistering in onStop, so the fragment is on FeedBus only
        // while it is started.
        FeedBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FeedBus.getInstance().unregister(this);

    }

    public void LoadTagsApi()
    {
        // Posts the user id and token to get_tags; the response is expected to hold a tags array
        // of objects with tag_pk and tag_name.
        AndroidNetworking.post(Constant.main + "get_tags")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id", myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("user_pk", myuserobj.getUser_pk())
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        List<String> tags = new ArrayList<>();
                        try
                        {
                            // If tags is missing or not an array, getJSONArray throws, the
                            // exception is logged and neither container gets its white background;
                            // entries added before a failing element stay in the lists.
                            JSONArray tag_array = response.getJSONArray("tags");
                            for(int i = 0; i < tag_array.length(); i++)
                            {
                                JSONObject tag_json = tag_array.getJSONObject(i);
                                TagObject tag = new TagObject();
                                // optString gives an empty string for a missing key, so an entry
                                // without tag_name still adds an empty suggestion.
                                tag.setTag_pk(tag_json.optString("tag_pk"));
                                tag.setTag_name(tag_json.optString("tag_name"));
                                tagdata.add(tag);
                                tags.add(tag.getTag_name());
                                TagsAutoComplete.add(tag.getTag_name());
                            }

                            // setTags replaces the suggestion container's contents with this
                            // response's names, while tagdata and TagsAutoComplete are appended
                            // to.
                            mTagContainerLayout2.setTags(tags);
                            mTagContainerLayout2.setBackgroundColor(Color.parseColor("#ffffff"));
                            mTagContainerLayout1.setBackgroundColor(Color.parseColor("#ffffff"));


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Network errors are dropped, so the suggestion lists stay as they were, empty
                    // on the first load.
                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    public void ChangeStepView(int index)
    {
        // Indexes 0, 1 and 2 map straight to those steps and every other index, such as 3 or 7, to
        // step 3. WhichView passes 0 for the layout choice, 1 for edit, 2 for preview and 3 for
        // tags.
        if(index == 0)
        {
            mStepsView.setCurrentStep(0);
        }
        else if(index == 1)
        {
            mStepsView.setCurrentStep(1);
        }
        else if(index == 2)
        {
            mStepsView.setCurrentStep(2);
        }
        else
        {
            mStepsView.setCurrentStep(3);
        }
    }

    public void WhichView(String view)
    {
        // Each branch hides every panel but one and sets which_page; the edit, preview and tag
        // branches also store the following page in next's tag.
        if(view.equalsIgnoreCase("select_type"))
        {
            which_page = "select_type";
            select_type_ll.setVisibility(View.VISIBLE);
            edit_view_vertical.setVisibility(View.GONE);
            preview_view_vertical.setVisibility(View.GONE);
            preview_view_horizontal.setVisibility(View.GONE);
            edit_view_horizontal.setVisibility(View.GONE);
            tag_view.setVisibility(View.GONE);
            clear_images.setVisibility(View.GONE);
            // With next and back hidden, the only way forward from here is tapping a grid image.
            next.setVisibility(View.GONE);
            back.setVisibility(View.GONE);
            ChangeStepView(0);
        }
        else if(view.equalsIgnoreCase("edit_vertical"))
        {
            which_page = "edit_vertical";
            select_type_ll.setVisibility(View.GONE);
            edit_view_vertical.setVisibility(View.VISIBLE);
            preview_view_vertical.setVisibility(View.GONE);
            preview_view_horizontal.setVisibility(View.GONE);
            edit_view_horizontal.setVisibility(View.GONE);
            tag_view.setVisibility(View.GONE);
            // Next from an edit page asks for the preview of the same layout.
            next.setTag("preview_vertical");
            back.setVisibility(View.VISIBLE);
            clear_images.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
            ChangeStepView(1);
        }
        else if(view.equalsIgnoreCase("edit_horizontal"))
        {
            which_page = "edit_horizontal";
            select_type_ll.setVisibility(View.GONE);
            edit_view_vertical.setVisibility(View.GONE);
            preview_view_vertical.setVisibility(View.GONE);
            preview_view_horizontal.setVisibility(View.GONE);
            edit_view_horizontal.setVisibility(View.VISIBLE);
            tag_view.setVisibility(View.GONE);
            next.setTag("preview_horizontal");
            back.setVisibility(View.VISIBLE);
            clear_images.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
            ChangeStepView(1);
        }
        else if(view.equalsIgnoreCase("preview_vertical"))
        {
            which_page = "preview_vertical";
            select_type_ll.setVisibility(View.GONE);
            edit_view_vertical.setVisibility(View.GONE);
            preview_view_vertical.setVisibility(View.VISIBLE);
            preview_view_horizontal.setVisibility(View.GONE);
            edit_view_horizontal.setVisibility(View.GONE);
            tag_view.setVisibility(View.GONE);
            next.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
            clear_images.setVisibility(View.GONE);
            // Both preview pages point next at the same tag page, so the chosen layout is kept
            // only in which_layout.
            next.setTag("tag");
            ChangeStepView(2);
        }
        else if(view.equalsIgnoreCase("preview_horizontal"))
        {
            which_page = "preview_horizontal";
            select_type_ll.setVisibility(View.GONE);
            edit_view_vertical.setVisibility(View.GONE);
            preview_view_vertical.setVisibility(View.GONE);
            preview_view_horizontal.setVisibility(View.VISIBLE);
            edit_view_horizontal.setVisibility(View.GONE);
            tag_view.setVisibility(View.GONE);
            next.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
            clear_images.setVisibility(View.GONE);
            next.setTag("tag");
            ChangeStepView(2);
        }
        else
        {
            // Any name not matched above, including "tag", lands on the tag page. next's
            // visibility is left as the page before set it, which is visible on both preview
            // pages.
            which_page = "tag";
            select_type_ll.setVisibility(View.GONE);
            edit_view_vertical.setVisibility(View.GONE);
            preview_view_vertical.setVisibility(View.GONE);
            preview_view_horizontal.setVisibility(View.GONE);
            edit_view_horizontal.setVisibility(View.GONE);
            tag_view.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
            clear_images.setVisibility(View.GONE);
            next.setTag("done");
            ChangeStepView(3);
        }
    }

    public void UploadImage(File img1, File img2, String title, JSONArray tags, String feed_type)
    {
        // The two files and the text fields go as one multipart request with the same auth headers
        // as get_tags; tags is sent as the JSON array's string form and feed_type is the chosen
        // layout.
        AndroidNetworking.upload(Constant.main + "add_poll")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id", myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addMultipartFile("img1", img1)
                .addMultipartFile("img2", img2)
                .addMultipartParameter("title", title)
                .addMultipartParameter("user_fk", myuserobj.getUser_pk())
                .addMultipartParameter("tags", tags.toString())
                .addMultipartParameter("feed_type", feed_type)
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes)
                    {
                        // show is called on each progress callback, so the spinner appears once
                        // bytes start moving; the response and error handlers dismiss it.
                        hud.show();
                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response)
            {
                System.out.println("----Add poll response----");
                System.out.println(response);
                JSONObject result = response.optJSONObject("return");
                // A status of failed opens an alert with the image_inappropriate string, whose
                // button only closes it; any other status goes straight on.
                if(result.optString("status").equalsIgnoreCase("failed"))
                {
                    AlertDialog.Builder builder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                    }
                    else
                    {
                        builder = new AlertDialog.Builder(getActivity());
                    }
                    builder.setTitle("")
                            .setMessage(getActivity().getResources().getString(R.string.image_inappropriate))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
                // The spinner is dismissed and a FeedLoad(0) event posted for every response,
                // including one with a failed status.
                hud.dismiss();
                FeedBus.getInstance().post(new FeedLoad(0));

            }

            @Override
            public void onError(ANError anError)
            {
                // On error the spinner closes and nothing is posted to FeedBus, so no feed reload
                // is requested.
                hud.dismiss();
                Toast.makeText(getActivity(), "The poll could not be uploaded", Toast.LENGTH_SHORT).show();
                System.out.println(anError);
            }
        });
    }

    private void cropImage_vertical()
    {
        // Crops come from each view's current crop window, go to the preview and are written to
        // the cache. Both layouts use the names upload1.png and upload2.png, so each preview
        // overwrites the files from the one before.
        Bitmap cropped1 = choicecrop1_vertical.getCroppedImage();
        preview1_vertical.setImageBitmap(cropped1);
        Bitmap cropped2 = choicecrop2_vertical.getCroppedImage();
        preview2_vertical.setImageBitmap(cropped2);
        File img1 = ChangeBitmaptoFile("upload1.png", cropped1);
        File img2 = ChangeBitmaptoFile("upload2.png", cropped2);
        // This closes the spinner shown by the vertical next branch, after both files are written.
        hud.dismiss();
        // The fields are set only after both writes, so the done step always gets this preview's
        // files.
        selected_imagefile1 = img1;
        selected_imagefile2 = img2;
    }

    private void cropImage_horizontal()
    {
        Bitmap cropped1 = choicecrop1_horizontal.getCroppedImage();
        preview1_horizontal.setImageBitmap(cropped1);
        Bitmap cropped2 = choicecrop2_horizontal.getCroppedImage();
        preview2_horizontal.setImageBitmap(cropped2);
        File img1 = ChangeBitmaptoFile("upload1.png", cropped1);
        File img2 = ChangeBitmaptoFile("upload2.png", cropped2);
        hud.dismiss();
        selected_imagefile1 = img1;
        selected_imagefile2 = img2;
    }

    public File ChangeBitmaptoFile(String filename, Bitmap bitmap) {
        // The file sits in the app cache directory under the given name; createNewFile returns
        // false for an existing file, which does not matter because FileOutputStream then
        // truncates it.
        File f = new File(getActivity().getCacheDir(), filename);
        // Any exception, including the one a null bitmap causes, is logged and the File is still
        // returned, possibly empty or partly written, so callers cannot tell a failed write from a
        // good one.
        try {
            f.createNewFile();
            //Convert bitmap to byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
            // The whole PNG is encoded into memory first and then written with a single write
            // call.
            byte[] bitmapdata = bos.toByteArray();

            //write the bytes in file
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result comes back through the fragment, and which_image, set by the tapped
        // picker icon, routes it to the right crop view.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type)
            {
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type)
            {
                // Each branch compresses the picked file to a smaller bitmap, loads it into the
                // crop view chosen by which_image, hides that view's pick icon and sets the
                // matching flag. If compression throws IOException, none of that happens and the
                // icon stays visible.
                if(which_image == 1)
                {
                    Bitmap bitmap = null;
                    try {
                        bitmap = new Compressor(getActivity()).compressToBitmap(imageFile);
                        choicecrop1_vertical.setImageBitmap(bitmap);
                        pickimage1_vertical.setVisibility(View.GONE);
                        image1_selected = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else if(which_image == 2)
                {
                    Bitmap bitmap = null;
                    try {
                        bitmap = new Compressor(getActivity()).compressToBitmap(imageFile);
                        choicecrop2_vertical.setImageBitmap(bitmap);
                        pickimage2_vertical.setVisibility(View.GONE);
                        image2_selected = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else if(which_image == 3)
                {
                    Bitmap bitmap = null;
                    try {
                        bitmap = new Compressor(getActivity()).compressToBitmap(imageFile);
                        choicecrop1_horizontal.setImageBitmap(bitmap);
                        pickimage1_horizontal.setVisibility(View.GONE);
                        image1_selected = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Bitmap bitmap = null;
                    try {
                        bitmap = new Compressor(getActivity()).compressToBitmap(imageFile);
                        choicecrop2_horizontal.setImageBitmap(bitmap);
                        pickimage2_horizontal.setVisibility(View.GONE);
                        image2_selected = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type)
            {
                // Remove a camera photo that was taken but then canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    // lastlyTakenButCanceledPhoto can return null when no such photo was recorded,
                    // hence the check before deleting.
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getActivity());
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }
}

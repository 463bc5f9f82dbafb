/*
 * Keeps a private gallery of images the user picks for the call screen and shows them in a
 * two-column grid. The images are stored in a "LetItGoImages" directory under the app's files
 * storage. onViewCreated loads the files already there into the static savedImages list and wires
 * the buttons. A pick comes back through onActivityResult: on Android 9 and lower the file is
 * copied across as it is, and on newer versions the image is decoded, turned to match its EXIF
 * orientation and written by SaveImageTask. Selection state sits in static fields that the adapter
 * reads while binding, and SelectAllTask and DeleteImagesTask change that state in the background
 * before refreshing the adapter.
 */
package app.callscreen.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.SmsLayoutBinding;
import app.contact.media.GifItem;
import app.contact.media.MediaFile;
import app.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.colorcalling.ActivityColorCalling;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The fragment registers itself as ActivityColorCalling.fragmentCallback in onViewCreated. Its
 * static fields are shared with the nested static tasks, which reach imagesDir, pendingFileName
 * and both lists without holding a fragment.
 */
public class CustomScreenFragment extends Fragment implements ActivityColorCalling.FragmentCallback {
    public SmsLayoutBinding binding;
    public ImageListAdapter adapter;
    /**
     * Snapshot of the directory listing taken in onViewCreated. It is not refreshed when files are
     * added or deleted later.
     */
    public File[] imageFiles;
    public SharedPreferences prefs;
    public Bitmap bitmap;
    public Uri imageUri;
    /**
     * Set only on the Android 9 and lower path of onActivityResult. destFile is read again when
     * the Glide callback runs, so it must still name the copied file at that point.
     */
    public File sourceFile, destFile;
    /**
     * Static so that SaveImageTask and DeleteImagesTask can build paths without a fragment
     * instance. It is null until onViewCreated has run.
     */
    public static File imagesDir;
    public Context context;
    public View rootView;
    /**
     * When true, the adapter shows the tick mark on every cell. DeleteImagesTask resets it once
     * the list becomes empty.
     */
    public static boolean selectionMode;
    /**
     * Decides which tick drawable the adapter shows on every cell, in place of each item's own
     * selected flag.
     */
    public static boolean allSelected;
    public static float rotationDegrees;
    /**
     * Toggles between 0 and 1 on each Select All tap. A value of 0 means the next tap selects
     * everything.
     */
    public int selectAllState = 0;
    /**
     * refreshVisibility only ever shows selectAll when this is true; it never hides it on the
     * non-empty path.
     */
    public boolean selectAllVisible = false;
    public DeleteImagesTask deleteTask;
    public SelectAllTask selectAllTask;
    public AlertDialog deleteDialog;
    public AlertDialog.Builder dialogBuilder;
    /**
     * Bare file name under which SaveImageTask writes the pending image. Both its background step
     * and its main-thread step read it, so it must not change between the two.
     */
    public static String pendingFileName;
    /**
     * Items marked for deletion. SelectAllTask adds copies that hold only the name, and
     * DeleteImagesTask matches files and list entries by that name alone.
     */
    public static ArrayList<GifItem> selectedImages;
    /**
     * Passed by reference to the adapter in onResume, so any add or remove here followed by
     * notifyDataSetChanged redraws the grid.
     */
    public static ArrayList<GifItem> savedImages;

    public static void requestStoragePermission(CustomScreenFragment fragment) {
        // Does nothing while the fragment is detached from an activity, so no request is made and
        // the picker does not open.
        if (fragment.getActivity() != null) {
            // 113 must match the request code onRequestPermissionsResult checks before reopening the picker.
            ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 113);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The activity can tell whether this page is on screen: it holds "CustomScreen" while
        // visible and an empty string while hidden.
        ActivityColorCalling.currentScreen = visible ? "CustomScreen" : "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick or any other request code does nothing.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                try {
                    imageUri = intent.getData();
                    // Picks the file-based path only up to Android 9. The content URI is resolved
                    // to a real path through the _data column, and the file is copied unchanged
                    // into imagesDir under its own name.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        // If the path lookup returns null, new File(null) throws
                        // NullPointerException, which the outer catch turns into the generic
                        // toast.
                        sourceFile = new File(getRealPathFromUri(getActivity(), imageUri));
                        String fileLocation = imagesDir.getAbsolutePath();
                        destFile = new File(fileLocation, sourceFile.getName());
                        // An existing file of the same name is never overwritten; the toast reports
                        // it and nothing is added. A failed copy ends in the generic toast below.
                        if (!destFile.exists()) {
                            if (!copyFile(sourceFile, destFile)) {
                                throw new IOException("copy failed: " + sourceFile);
                            }
                        }else {
                            Toast.makeText(getActivity(), "File with this name already exists. Try another", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The loaded bitmap is not kept. The list entry for destFile is added only
                        // once Glide reports the decode finished, so the grid never lists an image
                        // that failed to load.
                        RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
                                .asBitmap()
                                .load(imageUri);
                        // The decode skips hardware bitmaps and prefers RGB_565, which halves
                        // memory per pixel compared with ARGB_8888.
                        requestBuilder = requestBuilder.disallowHardwareConfig();
                        RequestBuilder<Bitmap> bitmapRequest = requestBuilder
                                .format(DecodeFormat.PREFER_RGB_565);
                        bitmapRequest.into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                                GifItem gifItem = new GifItem();
                                gifItem.path = destFile.getAbsolutePath();
                                gifItem.name = destFile.getName();
                                gifItem.selected = false;
                                savedImages.add(gifItem);
                                // Same visibility rules as refreshVisibility, except that
                                // selectAll is left untouched.
                                if (savedImages != null && savedImages.size() > 0) {
                                    binding.layoutNoItems.setVisibility(View.GONE);
                                    binding.recyclerList.setVisibility(View.VISIBLE);
                                    binding.txtSelected.setVisibility(View.VISIBLE);
                                    binding.btnAdd.setVisibility(View.VISIBLE);
                                } else {
                                    binding.layoutNoItems.setVisibility(View.VISIBLE);
                                    binding.recyclerList.setVisibility(View.GONE);
                                    binding.txtSelected.setVisibility(View.INVISIBLE);
                                    binding.btnAdd.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // On Android 10 and above the image is decoded and rewritten as a new
                        // JPEG, not copied. Its name comes from the content resolver's display
                        // name; a null result skips everything without a toast.
                        MediaFile newFile = queryFileInfo(getActivity(), imageUri);
                        if (newFile != null) {
                            // baseName keeps only the last path segment, so the save path stays
                            // inside imagesDir. For example "shots/a.jpg" becomes "a.jpg".
                            pendingFileName = baseName(newFile.name);
                            Log.d("dataTesting", "data is not null : " + imageUri.getPath());
                            Log.d("dataTesting", "name : " + newFile.name);
                            Log.d("dataTesting", "path : " + newFile.path);

                            Uri uri = intent.getData();
                            ExifInterface exif = null;
                            if (getActivity() != null) {
                                // The full bitmap is decoded first, then EXIF is read from a
                                // second stream, because a decoded Bitmap carries no orientation
                                // tag.
                                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                                try {
                                    InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
                                    if (inputStream != null) {
                                        exif = new ExifInterface(inputStream);
                                        inputStream.close();
                                    }
                                } catch (IOException e) {
                                    // An unreadable EXIF block leaves exif null, so the rotation
                                    // stays 0 and the image is still saved.
                                    e.printStackTrace();
                                }
                                int rotationInDegrees = 0;
                                if (exif != null) {
                                    // Only orientations ROTATE_180, ROTATE_90 and ROTATE_270 change
                                    // the angle. The fallback NORMAL and every other value,
                                    // mirrored ones included, leave it at 0.
                                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                    if (orientation != ExifInterface.ORIENTATION_ROTATE_180) {
                                        if (orientation != ExifInterface.ORIENTATION_ROTATE_90) {
                                            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                                                rotationInDegrees = 270;
                                            }
                                        } else {
                                            rotationInDegrees = 90;
                                        }
                                    } else {
                                        rotationInDegrees = 180;
                                    }
                                }
                                // The last detected rotation is kept in the shared static field.
                                rotationDegrees = rotationInDegrees;

                                // Each of 90, 180 and 270 gets a rotated copy. Any other value,
                                // including 0, keeps the decoded bitmap as it is. For example,
                                // ORIENTATION_ROTATE_90 gives 90, so the bitmap is turned a quarter
                                // before saving.
                                Bitmap rotatedBitmap = rotationInDegrees != 90 ? rotationInDegrees != 180 ? rotationInDegrees != 270 ? bitmap : AppUtils.rotateBitmap(bitmap, 270) : AppUtils.rotateBitmap(bitmap, 180) : AppUtils.rotateBitmap(bitmap, 90);
                                if (rotatedBitmap != null) {
                                    // Saving goes through SaveImageTask, so the list entry appears
                                    // only after the write finishes on the background thread.
                                    saveBitmap(rotatedBitmap);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Covers every failure on either path, such as a null path, a failed copy or a
                    // failed decode, with one generic message.
                    Toast.makeText(getActivity(), "Something went wrong. Try again", Toast.LENGTH_LONG).show();
                    Log.i("pic", "onActivityResult: error" + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null or empty savedImages shows the empty-state layout. selectAll is shown only while
     * selectAllVisible is true.
     */
    public void refreshVisibility(){
        if (savedImages != null && savedImages.size() > 0) {
            binding.layoutNoItems.setVisibility(View.GONE);
            binding.txtSelected.setVisibility(View.VISIBLE);
            // selectAll is never hidden on this branch, so it keeps whatever visibility it had
            // before.
            if (selectAllVisible) {
                binding.selectAll.setVisibility(View.VISIBLE);
            }
            binding.recyclerList.setVisibility(View.VISIBLE);
            binding.btnAdd.setVisibility(View.VISIBLE);
        } else {
            binding.layoutNoItems.setVisibility(View.VISIBLE);
            binding.txtSelected.setVisibility(View.INVISIBLE);
            binding.selectAll.setVisibility(View.INVISIBLE);
            binding.recyclerList.setVisibility(View.GONE);
            binding.btnAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each GifItem to a grid cell. selectedName is the current call-screen name from
     * preferences, and the one cell whose name matches it is marked as chosen.
     */
    public class ImageListAdapter extends RecyclerView.Adapter {
        public final CustomScreenFragment fragment = CustomScreenFragment.this;
        /**
         * Holds the last Fresco controller built; each bind of the chosen GIF replaces it.
         */
        public DraweeController controller;
        public Context context;
        public ArrayList<GifItem> images;
        public String selectedName;

        public ImageListAdapter(Context context, ArrayList<GifItem> images, String name) {
            this.context = context;
            this.images = images;
            this.selectedName = name;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
            // The placeholder avatar is reloaded with a circle crop on every bind, because
            // recycled views may still hold an older load.
            Glide.with(context).asBitmap().load(R.drawable.ic_icon_user).apply(RequestOptions.circleCropTransform()).into(imageViewHolder.userImage);
            // Only the chosen item can animate. A GIF that is not chosen is loaded as a still
            // through Glide, like any other image.
            if (images.get(position).name.equals(selectedName)) {
                imageViewHolder.selectedImageView.setVisibility(View.VISIBLE);
                // The suffix test accepts "gif" in lower case without a dot, or ".GIF" in upper
                // case. For example "a.gif" and "b.GIF" match, but "c.Gif" does not.
                if (images.get(position).name.endsWith("gif") || images.get(position).name.endsWith(".GIF")) {
                    imageViewHolder.gifImage.setVisibility(View.VISIBLE);
                    imageViewHolder.customImage.setVisibility(View.GONE);
                    File filegif = new File(images.get(position).path);
                    AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setUri(Uri.fromFile(filegif));
                    // Play the GIF as soon as it is loaded
                    controllerBuilder.setAutoPlayAnimations(true);
                    controller = controllerBuilder.build();
                    imageViewHolder.gifImage.setController(controller);
                } else {
                    imageViewHolder.gifImage.setVisibility(View.GONE);
                    imageViewHolder.customImage.setVisibility(View.VISIBLE);
                    File filegif = new File(images.get(position).path);
                    Uri uri = Uri.fromFile(filegif);
                    Glide.with(context).load(uri).into(imageViewHolder.customImage);
                }
            } else {
                imageViewHolder.gifImage.setVisibility(View.GONE);
                imageViewHolder.customImage.setVisibility(View.VISIBLE);
                imageViewHolder.selectedImageView.setVisibility(View.GONE);
                File filegif = new File(images.get(position).path);
                Uri uri = Uri.fromFile(filegif);
                Glide.with(context).load(uri).into(imageViewHolder.customImage);
            }
            ImageView imageView = imageViewHolder.selectedMark;
            // Visibility is set on every bind because recycled holders keep the state of the item
            // they showed before.
            if (selectionMode) {
                if (!imageView.isShown()) {
                    imageViewHolder.selectedMark.setVisibility(View.VISIBLE);
                }
            } else {
                imageView.setVisibility(View.GONE);
            }
            ArrayList<GifItem> list = images;
            // The allSelected check that follows sets the image again in every case, so the drawn
            // tick follows allSelected. It also stores the drawable id as the view's tag.
            if (list.get(imageViewHolder.getAdapterPosition()).selected) {
                imageViewHolder.selectedMark.setImageResource(R.drawable.ic_tick_checked_purple);
            } else {
                imageViewHolder.selectedMark.setImageResource(R.drawable.ic_tick_unchecked);
            }
            if (allSelected) {
                imageViewHolder.selectedMark.setImageResource(R.drawable.ic_tick_checked_purple);
                imageViewHolder.selectedMark.setTag(R.drawable.ic_tick_checked_purple);
            } else {
                imageViewHolder.selectedMark.setImageResource(R.drawable.ic_tick_unchecked);
                imageViewHolder.selectedMark.setTag(R.drawable.ic_tick_unchecked);
            }
            // New listeners are made on each bind. Each one is given this adapter and the holder,
            // so it can look up the holder's current position.
            imageViewHolder.allDataLayout.setOnClickListener(new GifItemClickListener(this, imageViewHolder));
            imageViewHolder.allDataLayout.setOnLongClickListener(new GifItemLongClickListener(this, imageViewHolder));
            // The calls run in this order so that selectedMark ends up on top of the stack and
            // stays visible above the image layers.
            imageViewHolder.userDataLayout.bringToFront();
            imageViewHolder.callButtonsLayout.bringToFront();
            imageViewHolder.selectedImageView.bringToFront();
            imageViewHolder.selectedMark.bringToFront();
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The row is inflated without attaching it to the parent, because RecyclerView adds it
            // to the grid itself.
            return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_list_row_crew, viewGroup, false));
        }

        /**
         * Caches the row's views by id once, so binding does not search the layout again.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView gifImage;
            public ImageView customImage;
            public RelativeLayout userDataLayout, callButtonsLayout;
            public ImageView selectedImageView, selectedMark, userImage;
            public RelativeLayout allDataLayout;

            public ImageViewHolder(View view) {
                super(view);
                gifImage = view.findViewById(R.id.gifImageFinal);
                customImage = view.findViewById(R.id.customImage);
                userDataLayout = view.findViewById(R.id.userDataRel);
                callButtonsLayout = view.findViewById(R.id.callButtons);
                selectedImageView = view.findViewById(R.id.selectedImage);
                selectedMark = view.findViewById(R.id.selected_mark);
                allDataLayout = view.findViewById(R.id.allDataRel);
                userImage = view.findViewById(R.id.userImage);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The open dialog is dismissed so it does not outlive the window. The tasks are cancelled
        // with cancel(true), so AsyncTask runs onCancelled in place of onPostExecute and their UI
        // updates are skipped.
        Dialog dialog = deleteDialog;
        if (dialog != null && dialog.isShowing()) {
            deleteDialog.dismiss();
        }
        SelectAllTask selectAllTask = this.selectAllTask;
        if (selectAllTask != null) {
            selectAllTask.cancel(true);
        }
        DeleteImagesTask deleteImagesTask = this.deleteTask;
        if (deleteImagesTask != null) {
            deleteImagesTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume so that selectedName reflects the preference as
        // it stands, defaulting to "gifnumber1". prefs and savedImages are set in onViewCreated,
        // which runs before this.
        adapter = new ImageListAdapter(getActivity(), savedImages, prefs.getString("callScreenName", "gifnumber1"));
        refreshVisibility();
        binding.recyclerList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (viewGroup != null) {
            // context is set only when a container is supplied; otherwise it keeps its old value.
            context = viewGroup.getContext();
        }
        View inflate = layoutInflater.inflate(R.layout.fragment_custom_screen, viewGroup, false);
        int missingId = R.id.btnAdd;
        LinearLayout btnAdd = inflate.findViewById(R.id.btnAdd);
        if (btnAdd != null) {
            missingId = R.id.btnAddList;
            TextView btnAddList = inflate.findViewById(R.id.btnAddList);
            if (btnAddList != null) {
                missingId = R.id.btnDelete;
                LinearLayout btnDelete = inflate.findViewById(R.id.btnDelete);
                if (btnDelete != null) {
                    missingId = R.id.layoutNoItems;
                    LinearLayout layoutNoItems = inflate.findViewById(R.id.layoutNoItems);
                    if (layoutNoItems != null) {
                        missingId = R.id.layoutSelect;
                        LinearLayout layoutSelect = inflate.findViewById(R.id.layoutSelect);
                        if (layoutSelect != null) {
                            missingId = R.id.recycleViewScreen;
                            RecyclerView recyclerView = inflate.findViewById(R.id.recycleViewScreen);
                            if (recyclerView != null) {
                                missingId = R.id.select_all;
                                TextView selectAll = inflate.findViewById(R.id.select_all);
                                if (selectAll != null) {
                                    missingId = R.id.txt_selected;
                                    TextView txtSelected = inflate.findViewById(R.id.txt_selected);
                                    if (txtSelected != null) {
                                        // The cast assumes the layout root is a RelativeLayout;
                                        // any other root throws ClassCastException.
                                        RelativeLayout root = (RelativeLayout) inflate;
                                        this.binding = new SmsLayoutBinding(root, btnAdd, btnAddList, btnDelete, layoutNoItems, layoutSelect, recyclerView, selectAll, txtSelected);
                                        return root;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Setup runs only with both a view and an activity. The order matters: prefs and imagesDir
        // first, then the listeners, then loading from disk, and dialogBuilder is created before
        // any tap can reach the delete button.
        if ((rootView = getView()) != null && getActivity() != null) {
            prefs = getActivity().getSharedPreferences("prefColorCalling", Context.MODE_PRIVATE);
            selectedImages = new ArrayList<>();
            imagesDir = new File(getActivity().getFilesDir(), "LetItGoImages");
            if (!imagesDir.exists()) {
                imagesDir.mkdirs();
            }

            ActivityColorCalling.fragmentCallback = this;

            // Select all / unselect all
            binding.selectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection list is emptied before either branch. For example, the first
                    // tap sets state 1, changes the label to "Unselect All", sets allSelected and
                    // fills selectedImages with every saved name.
                    selectedImages.clear();
                    if (selectAllState == 0) {
                        binding.selectAll.setText("Unselect All");
                        selectAllState++;
                        allSelected = true;
                        selectAllTask = new SelectAllTask(new CustomScreenFragment(), adapter, true);
                        selectAllTask.execute();
                    } else {
                        binding.selectAll.setText("Select All");
                        selectAllState--;
                        allSelected = false;
                        selectAllTask = new SelectAllTask(new CustomScreenFragment(), adapter, false);
                        selectAllTask.execute();
                    }
                }
            });
            // Ask before deleting the selected images
            binding.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirmation dialog opens only when at least one item is selected. The
                    // Yes and No handlers receive this fragment.
                    if (selectedImages != null && selectedImages.size() > 0) {
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setMessage("Are you sure you want to delete!");
                        dialogBuilder.setPositiveButton("Yes", new ConfirmDialogListener(CustomScreenFragment.this));
                        dialogBuilder.setNegativeButton("No", new DismissDialogListener(CustomScreenFragment.this));
                        deleteDialog = dialogBuilder.create();
                        deleteDialog.show();
                    } else {
                        Toast.makeText(getActivity(), "Please select a file", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Pick an image from the gallery
            binding.btnAddList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same picker logic as btnAdd below. Up to Android 9 the storage permission is
                    // checked first, and without it a request is made instead of opening the
                    // picker.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        if (hasStoragePermission()) {
                            openImagePicker();

                        } else {
                            CustomScreenFragment.requestStoragePermission(CustomScreenFragment.this);
                        }
                    } else {
                        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
                        pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // Uses the same request code 10 as openImagePicker, so onActivityResult handles both
                        // pickers alike. On these versions no permission request comes first.
                        startActivityForResult(pickPhoto, 10);
                    }
                }
            });
            // The list is rebuilt from the directory on each view creation, so it always matches
            // the files on disk. Entries follow the order listFiles returns, which has no defined
            // order.
            savedImages = new ArrayList<>();
            if (getActivity() != null) {
                File directory = new File(getActivity().getFilesDir(), "LetItGoImages");

                if (directory.isDirectory()) {
                    this.imageFiles = directory.listFiles();
                    for (File imageFile : this.imageFiles) {
                        GifItem gifItem = new GifItem();
                        gifItem.path = imageFile.getAbsolutePath();
                        gifItem.name = imageFile.getName();
                        gifItem.selected = false;
                        savedImages.add(gifItem);
                    }
                }
            }
            // Two columns per row.
            binding.recyclerList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            refreshVisibility();
            dialogBuilder = new AlertDialog.Builder(getActivity());
            // Pick an image from the gallery
            binding.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        if (hasStoragePermission()) {
                            openImagePicker();

                        } else {
                            CustomScreenFragment.requestStoragePermission(CustomScreenFragment.this);
                        }
                    } else {
                        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
                        pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(pickPhoto, 10);
                    }
                }
            });
        }
    }

    public void saveBitmap(Bitmap bitmap) {
        // A null bitmap is ignored. The context and binding are passed as weak references, while
        // the adapter is passed directly.
        if (bitmap != null) {
            FragmentActivity activity = getActivity();
            CustomScreenFragment newFragment = new CustomScreenFragment();
            WeakReference<Context> contextRef = new WeakReference<>(activity);
            WeakReference<CustomScreenFragment> fragmentRef = new WeakReference<>(newFragment);
            WeakReference<SmsLayoutBinding> bindingRef = new WeakReference<>(binding);
            try {
                // Runs off the main thread; onPostExecute lists the saved image.
                new SaveImageTask(contextRef, fragmentRef, bindingRef, adapter).execute(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to imagesDir/pendingFileName and never overwrites an
     * existing file. On the main thread it then adds the entry to savedImages and refreshes the
     * grid. The saved field carries the background result over to onPostExecute.
     */
    public static class SaveImageTask extends AsyncTask<Bitmap, Void, Void> {
        public boolean saved = false;
        public WeakReference<Context> contextRef;
        public WeakReference<CustomScreenFragment> fragmentRef;
        public WeakReference<SmsLayoutBinding> bindingRef;
        public ImageListAdapter adapter;

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            Context context = contextRef.get();
            SmsLayoutBinding binding = bindingRef.get();
            // The visibility rules match refreshVisibility, except that selectAll is left as it
            // is.
            if (saved) {
                // A leading "/" in the child is still resolved against the parent. For example,
                // "p.jpg" gives ".../LetItGoImages/p.jpg", the same file doInBackground wrote.
                File imgFile = new File(imagesDir.getAbsolutePath(), "/" + pendingFileName);
                Log.d("imageTesting", "url : " + imagesDir.getAbsolutePath());
                Log.d("imageTesting", "name : " + pendingFileName);
                Log.d("imageTesting", "file url : " + imgFile.getAbsolutePath());
                GifItem gifItem = new GifItem();
                gifItem.path = imgFile.getAbsolutePath();
                gifItem.name = pendingFileName;
                gifItem.selected = false;
                savedImages.add(gifItem);
                ArrayList<GifItem> list = savedImages;
                if (list != null && list.size() > 0) {
                    binding.layoutNoItems.setVisibility(View.GONE);
                    binding.recyclerList.setVisibility(View.VISIBLE);
                    binding.txtSelected.setVisibility(View.VISIBLE);
                    binding.btnAdd.setVisibility(View.VISIBLE);
                } else {
                    binding.layoutNoItems.setVisibility(View.VISIBLE);
                    binding.recyclerList.setVisibility(View.GONE);
                    binding.txtSelected.setVisibility(View.INVISIBLE);
                    binding.btnAdd.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                Log.d("listTesting", "coming list : " + savedImages.size());

            } else {
                // When saved is false, the name was already taken and nothing was added.
                Toast.makeText(context, "File with this name already exists. Try another", Toast.LENGTH_SHORT).show();
            }
        }

        public SaveImageTask(WeakReference<Context> context, WeakReference<CustomScreenFragment> fragment, WeakReference<SmsLayoutBinding> binding, ImageListAdapter adapter) {
            this.contextRef = context;
            this.fragmentRef = fragment;
            this.bindingRef = binding;
            this.adapter = adapter;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Bitmap... bitmaps) {
            FileOutputStream out = null;
            Bitmap bitmap = bitmaps[0];
            CustomScreenFragment fragment = fragmentRef.get();

            try {
                File file = new File(imagesDir.getAbsolutePath(), "/" + pendingFileName);
                // Checking for the file before opening it prevents an existing image of the same
                // name from being overwritten.
                if (file.exists()) {
                    Log.d("imageTesting", "Already Exist");
                    saved = false;
                } else {
                    Log.d("imageTesting", "Not Exist");
                    saved = true;
                    out = new FileOutputStream(file);
                    // Always JPEG, whatever the source format, so a picked PNG or GIF is stored as
                    // a still JPEG under its original name.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }

    /**
     * With selectAll true, adds one name-only GifItem per saved image to selectedImages. With
     * false, empties it. In both cases onPostExecute redraws the grid so the ticks update.
     */
    public static class SelectAllTask extends AsyncTask<Void, Void, Void> {
        public ImageListAdapter adapter;
        public boolean selectAll;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... unused) {
            if (selectAll) {
                // Items are added without clearing first; the Select All click handler empties the
                // list before starting the task.
                for (GifItem savedImage : savedImages) {
                    GifItem gifItem = new GifItem();
                    gifItem.name = savedImage.name;
                    selectedImages.add(gifItem);
                }
            } else {
                selectedImages.clear();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            adapter.notifyDataSetChanged();
        }

        public SelectAllTask(CustomScreenFragment fragment, ImageListAdapter imgListAdapter, boolean selectAll) {
            new WeakReference<>(fragment);
            adapter = imgListAdapter;
            this.selectAll = selectAll;
        }
    }

    // Deletes the selected images in the background
    public static class DeleteImagesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Shown on the main thread before the work starts and dismissed in onPostExecute, so a
         * detached context means no dialog is shown.
         */
        public ProgressDialog progressDialog;
        public final WeakReference<Context> contextRef;
        public final WeakReference<SmsLayoutBinding> bindingRef;
        public final WeakReference<CustomScreenFragment> fragmentRef;
        public ImageListAdapter adapter;

        public DeleteImagesTask(WeakReference<Context> context, WeakReference<SmsLayoutBinding> binding, WeakReference<CustomScreenFragment> fragment, ImageListAdapter imgListAdapter) {
            contextRef = context;
            bindingRef = binding;
            fragmentRef = fragment;
            adapter = imgListAdapter;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Context context = contextRef.get();
            if (context != null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Deleting files...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... unused) {
            Context context = contextRef.get();
            if (context == null) {
                return null;
            }
            ArrayList<GifItem> currentDataArrayList = selectedImages;
            SharedPreferences prefs = context.getSharedPreferences("prefColorCalling", Context.MODE_PRIVATE);
            for (int i = 0; i < currentDataArrayList.size(); i++) {
                File file = new File(imagesDir.getAbsolutePath(), currentDataArrayList.get(i).name);
                Log.d("deletingTesting", "saved path : " + prefs.getString("callScreenPath", ""));
                Log.d("deletingTesting", "original path : " + imagesDir.getAbsolutePath());
                // A selected name with no file on disk is skipped, so its entry stays in
                // savedImages.
                if (file.exists()) {
                    if (prefs.getString("callScreenName", "").equals(currentDataArrayList.get(i).name)) {
                        // The path and the name are written in two separate edits, each applied on
                        // its own.
                        prefs.edit().putString("callScreenPath", "android.resource://" + context.getPackageName() + "/drawable/").apply();
                        prefs.edit().putString("callScreenName", "gifnumber1").apply();
                    }
                    file.delete();
                    // Every entry with the same name is removed, not just the first, on the main
                    // thread, as the grid shows this list.
                    final String deletedName = currentDataArrayList.get(i).name;
                    // Removals are posted to the main looper, where the adapter reads savedImages.
                    // They are queued before doInBackground returns, so they run ahead of
                    // onPostExecute on the same looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Iterator<GifItem> iterator = savedImages.iterator();
                            while (iterator.hasNext()) {
                                if (deletedName.equals(iterator.next().name)) {
                                    iterator.remove();
                                }
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            // The toast and list refresh run only if the context is still alive. When nothing is
            // left, selection mode is turned off and the empty-state views and the "Select All"
            // label are restored.
            super.onPostExecute(unused);
            Context context = contextRef.get();
            SmsLayoutBinding binding = bindingRef.get();
            CustomScreenFragment fragment = fragmentRef.get();
            if (context != null) {
                // Clearing here means the next selection starts from nothing, whether or not every
                // file was found.
                selectedImages.clear();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (savedImages != null && savedImages.size() == 0) {
                    fragment.selectAllVisible = false;
                    selectionMode = false;
                    allSelected = false;
                    binding.btnDelete.setVisibility(View.GONE);
                    binding.layoutNoItems.setVisibility(View.VISIBLE);
                    binding.selectAll.setText("Select All");
                    binding.selectAll.setVisibility(View.INVISIBLE);
                    binding.txtSelected.setVisibility(View.GONE);
                }
            }
        }
    }

    public final boolean hasStoragePermission() {
        // False while detached from an activity, as well as when the permission is denied.
        return getActivity() != null && ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    /** Returns false when opening, reading or writing failed. */
    public final boolean copyFile(File sourceFile, File destFile) {
        // A missing source is only logged. The FileInputStream that follows then throws
        // FileNotFoundException, an IOException, so the method returns false.
        if (!sourceFile.exists()) {
            Log.i("error", "copyImage: file not exists");
        }

        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            if (source != null) {
                // Copies the whole source, from position 0 for source.size() bytes, in one channel
                // transfer.
                destination.transferFrom(source, 0, source.size());
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the channels also closes the streams that opened them. Each close has its
            // own try, so a failure closing one still lets the other close.
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (destination != null) {
                try {
                    destination.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns the last path segment and passes null through. For example "x/y.png" gives "y.png".
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    /**
     * Reads the _data column of the first row. Any failure, such as a missing column or an empty
     * cursor, is logged and null is returned.
     */
    private static String getRealPathFromUri(Context context, Uri uri) {
        String filePath = null;
        try {
            String[] column = {"_data"};

            Cursor cursor = context.getContentResolver().query(uri, column, null, null, null);

            int columnIndex = 0;
            if (cursor != null) {
                columnIndex = cursor.getColumnIndexOrThrow("_data");
            }
            if (cursor != null) {
                cursor.moveToFirst();
            }

            filePath = cursor != null ? cursor.getString(columnIndex) : null;
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.i("error", "getRealPathFromUri: error");
        }
        return filePath;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission is checked again before the picker opens.
        if (requestCode == 113 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && hasStoragePermission()) {
            openImagePicker();
        }
        if (requestCode == 114 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && hasStoragePermission()) {
            openImagePicker();
        }
    }

    /**
     * Request code 10 is the only one onActivityResult acts on.
     */
    public final void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 10);
    }

    /**
     * A file: URI is read straight from disk. Any other URI is queried through the content
     * resolver for its MIME type, display name and size (-1 when that column is null), and path
     * (only if a _data column exists). Null is returned when the query finds no row or throws.
     */
    public static MediaFile queryFileInfo(Context context, Uri uri) {
        MediaFile newFile = new MediaFile();
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            File file = new File(uri.getPath());
            newFile.name = file.getName();
            newFile.size = file.length();
            newFile.path = file.getPath();
            return newFile;
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                newFile.mime = resolver.getType(uri);
                if (cursor != null && cursor.moveToFirst()) {
                    int sizeIndex = cursor.getColumnIndex("_size");
                    newFile.name = cursor.getString(cursor.getColumnIndex("_display_name"));
                    if (!cursor.isNull(sizeIndex)) {
                        newFile.size = cursor.getLong(sizeIndex);
                    } else {
                        newFile.size = -1;
                    }
                    try {
                        // Providers without a _data column leave path unset instead of failing the
                        // whole lookup.
                        newFile.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    } catch (Exception ignored) {
                    }
                    return newFile;
                }
            }
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
        return null;
    }
}

/*
 * Fills one reusable result card from a search model, with a populate overload per model type. The
 * VK, Instagram and Avito overloads show the source icon, type label and photo; the operator,
 * basic and Numbuster ones hide those three views and fill only title and description. Since a
 * recycled card may last have shown another type, every overload sets those three views'
 * visibility itself.
 */
package com.renvonia.checkphone.view

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.util.Base64
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.renvonia.checkphone.R
import com.renvonia.checkphone.bind
import com.renvonia.checkphone.makeGone
import com.renvonia.checkphone.makeVisible
import com.renvonia.checkphone.search.models.AvitoModel
import com.renvonia.checkphone.search.models.BasicModel
import com.renvonia.checkphone.search.models.InstagramModel
import com.renvonia.checkphone.search.models.NumbusterResponse
import com.renvonia.checkphone.search.models.OperatorModel
import com.renvonia.checkphone.search.models.VkModel

class ItemInformationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

  private val tvTitle: TextView by bind(R.id.title_view)
  private val tvDescription: TextView by bind(R.id.description_view)
  private val ivPhoto: ImageView by bind(R.id.photo_view)
  private val ivIconType: ImageView by bind(R.id.icon_type_image_view)
  private val tvType: TextView by bind(R.id.text_type_view)

  fun populate(model: VkModel) {

    makeVisible()

    ivIconType.setImageResource(R.drawable.vk_icon)
    tvType.text = "Вконтакте"
    tvTitle.text = model.name ?: ""
    tvDescription.text = model.link ?: ""

    // A reused row still holds the last item's picture, so it is cleared before this one's.
    ivPhoto.setImageDrawable(null)
    // A value containing "http" is loaded by Glide as a URL; anything else is taken as Base64
    // image data and decoded on this thread.
    model.photo.let { photo ->
      if (photo != null)
        if (photo.contains("http"))
          Glide.with(context).load(photo)
              .centerCrop()
              .placeholder(R.drawable.placeholder_search)
              .error(R.drawable.placeholder_search)
              .into(ivPhoto)
        else {
          // Bad Base64 makes decode throw IllegalArgumentException; bytes that are no image give a
          // null bitmap and an empty photo.
          val imageAsBytes: ByteArray = Base64.decode(photo, Base64.DEFAULT)
          val bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)
          ivPhoto.setImageBitmap(bitmap)
        }
    }
  }

  fun populate(model: InstagramModel) {

    makeVisible()

    ivIconType.setImageResource(R.drawable.instagram_icon)
    tvType.text = "Instagram"
    ivPhoto.setImageDrawable(null)
    tvTitle.text = model.name ?: ""
    // A null username prints as "null" here, while a null link becomes empty.
    tvDescription.text = "${model.username} : ${model.link ?: ""}"
  }

  fun populate(model: AvitoModel) {

    makeVisible()

    ivIconType.setImageResource(R.drawable.avito_icon)
    tvType.text = "Авито"
    // Price is appended only when present, e.g. title Bike and price 5000 give "Bike 5000 руб";
    // without it the title keeps a trailing space.
    var price = ""
    if (model.price != null) {
      price = "${model.price} руб"
    }

    tvTitle.text = "${model.title} $price"
    tvDescription.text = model.description ?: ""

    ivPhoto.setImageDrawable(null)
    model.image.let { img ->
      if (img != null)
        // Same URL-or-Base64 choice as the VK photo.
        if (img.contains("http"))
          Glide.with(context).load(img)
              .centerCrop()
              .placeholder(R.drawable.placeholder_good)
              .error(R.drawable.placeholder_good)
              .into(ivPhoto)
        else {
          val imageAsBytes: ByteArray = Base64.decode(img, Base64.DEFAULT)
          val bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)
          ivPhoto.setImageBitmap(bitmap)
        }
    }
  }

  fun populate(model: OperatorModel) {

    // Hidden here and shown again only by the makeVisible call in the VK, Instagram and Avito
    // overloads.
    ivIconType.makeGone()
    ivPhoto.makeGone()
    tvType.makeGone()

    tvTitle.text = model.region
    tvDescription.text = model.operator
  }

  fun populate(model: BasicModel) {

    ivIconType.makeGone()
    ivPhoto.makeGone()
    tvType.makeGone()

    tvTitle.text = model.name
    tvDescription.text = ""
  }

  fun populate(model: NumbusterResponse) {

    ivIconType.makeGone()
    ivPhoto.makeGone()
    tvType.makeGone()

    tvTitle.text = "Инфо"
    tvDescription.text = ""

    // Joins element names one per line: the first replaces the empty text and later ones append,
    // so A, B, C give "A\nB\nC"; null or empty elements leave it empty.
    model.elements?.forEachIndexed { index, element ->
      tvDescription.text = if (index == 0) element.name else "${tvDescription.text}\n${element.name}"
    }
  }

  /**
   * Undoes the makeGone calls of the other three overloads for a card being reused.
   */
  fun makeVisible() {
    ivIconType.makeVisible()
    ivPhoto.makeVisible()
    tvType.makeVisible()
  }
}

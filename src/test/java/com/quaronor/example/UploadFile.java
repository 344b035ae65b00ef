package com.quaronor.example;

import com.quaronor.core.mvc.FieldBase;

/** An uploaded file, held as a MultipartRequest.File. */
public class UploadFile extends FieldBase.ObjectProperty {
}

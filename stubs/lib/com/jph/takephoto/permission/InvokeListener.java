// Stand-in for the TakePhoto library (com.jph.takephoto), written for this project: checks a TakePhoto
// call's permissions before it runs.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {

    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}

/*
 * Android side of the DAO factory: it keeps the context it is built with and passes it to each
 * multi-resolution DAO it creates.
 */
package com.syrivel.android.imageprovider.singleresolution.infrastructure;

import android.content.Context;

import com.syrivel.android.imageprovider.singleresolution.domain.ImageResourceDAO;
import com.syrivel.android.imageprovider.singleresolution.domain.ImageResourceDAOFactory;

public class ImageResourceDAOFactoryImpl implements ImageResourceDAOFactory {

    private final Context context;

    public ImageResourceDAOFactoryImpl(Context context) {
        this.context = context;
    }

    @Override
    public ImageResourceDAO createMultiResolutionDAO() {
        // A new DAO on every call; nothing is cached between calls.
        return new MultiResolutionImageResourceDAO(context);
    }
}

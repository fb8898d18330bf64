package com.syrivel.infrastructure.android.container.retrofit;

import java.util.ArrayList;
import java.util.List;

/**
 * The container manifest: the editions the container offers.
 */
public class Manifest {

    private List<Edition> editions = new ArrayList<>();

    public List<Edition> getEditions() {
        return editions;
    }
}

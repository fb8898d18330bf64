/*
 * Picks one image for an ad or a marker from the multi-resolution candidates. Each query makes a
 * fresh DAO through the factory, fetches the candidate list and passes it to the injected
 * ImageResolutionResolver. A null pick becomes a NullImageQueryResult and any other pick a
 * SuccessfullyImageQueryResult. No state is held beyond the two collaborators set in the
 * constructor.
 */
package com.syrivel.android.imageprovider.multiresolution.domain;

import com.syrivel.android.imageprovider.singleresolution.domain.ImageResolutionResolver;
import com.syrivel.android.imageprovider.singleresolution.domain.ImageResourceDAO;
import com.syrivel.android.imageprovider.singleresolution.domain.ImageResourceDAOFactory;
import com.syrivel.android.imageprovider.singleresolution.domain.NullImageQueryResult;
import com.syrivel.android.imageprovider.singleresolution.domain.SuccessfullyImageQueryResult;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.ad.ImageResourceQueryResult;
import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.List;

public class MultiResolutionImageResourceProvider implements ImageResourceProvider {

    private ImageResourceDAOFactory daoFactory;
    private ImageResolutionResolver imageResolutionResolver;

    public MultiResolutionImageResourceProvider(ImageResourceDAOFactory daoFactory, ImageResolutionResolver imageResolutionResolver) {
        this.daoFactory = daoFactory;
        this.imageResolutionResolver = imageResolutionResolver;
    }

    /**
     * Crea un DAO multiresolució.
     *
     * @return ImageResourceDAO
     */
    private ImageResourceDAO createImageDAO() {
        // A new DAO is created on every query; none is cached.
        return daoFactory.createMultiResolutionDAO();
    }

    private ImageResourceQueryResult resolveImage(List<ImageResource> imageResource) {
        ImageResource selectedImage = imageResolutionResolver.resolveBestFileResource(imageResource);
        // Callers get a NullImageQueryResult instead of null whenever the resolver picks nothing.
        return selectedImage == null ? new NullImageQueryResult() : new SuccessfullyImageQueryResult(selectedImage);
    }

    /**
     * Obté els ImageResource relacionats amb una oferta.
     *
     * @param purchasedPromoID identificador de l'oferta
     * @return ImageResource vàlides
     */
    @Override
    public ImageResourceQueryResult queryAdImages(String purchasedPromoID) {
        // The promo id is passed to the DAO unchanged.
        return resolveImage(createImageDAO().retrieveAdImages(purchasedPromoID));
    }

    /**
     * Obté els ImageResource relacionats amb un marcador.
     *
     * @param markerID identificador del marcador
     * @return ImageResource vàlides
     */
    @Override
    public ImageResourceQueryResult queryMarkerImages(int markerID) {
        return resolveImage(createImageDAO().retrieveMarkerImages(markerID));
    }
}

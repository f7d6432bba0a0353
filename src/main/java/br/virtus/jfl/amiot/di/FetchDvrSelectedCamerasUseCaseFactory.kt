/*
 * Assembles FetchDVRSelectedCamerasUseCase for Koin from three scope lookups:
 * LocalCFTVHikvisionDataSource, RemoteCFTVDataSource and CFTVRepository, each passed by name.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.datasource.LocalCFTVHikvisionDataSource
import br.virtus.jfl.amiot.data.datasource.RemoteCFTVDataSource
import br.virtus.jfl.amiot.data.repository.CFTVRepository
import br.virtus.jfl.amiot.data.usecase.FetchDVRSelectedCamerasUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FetchDvrSelectedCamerasUseCaseFactory :
    Function2<Scope, ParametersHolder, FetchDVRSelectedCamerasUseCase> {

    /**
     * All three lookups run in argument order before the constructor runs, so a missing definition
     * for any of them stops construction with a Koin resolution error.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): FetchDVRSelectedCamerasUseCase =
        FetchDVRSelectedCamerasUseCase(
            localDataSource = scope.get<LocalCFTVHikvisionDataSource>(),
            remoteDataSource = scope.get<RemoteCFTVDataSource>(),
            cftvRepository = scope.get<CFTVRepository>()
        )
}

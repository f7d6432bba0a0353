package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.usecase.CreateOrUpdateCompanyUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory definition for creating a [CreateOrUpdateCompanyUseCase] instance.
 *
 * This definition is used to provide a properly configured use case for company creation/update operations.
 *
 * @return A new instance of [CreateOrUpdateCompanyUseCase]
 */
internal object CreateOrUpdateCompanyUseCaseDefinition : Function2<Scope, ParametersHolder, CreateOrUpdateCompanyUseCase> {
    /**
     * The holder is not read; only the company repository is injected, resolved by type.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): CreateOrUpdateCompanyUseCase {
        // Throws if that type has no definition.
        return CreateOrUpdateCompanyUseCase(
            companyRepository = scope.get()
        )
    }
}

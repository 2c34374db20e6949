/*
 * Dagger module that supplies RemoteArticleListRepository wherever ArticleListRepository is
 * injected.
 */
package bralatix.shequ.feature.article.list.data.di

import dagger.Binds
import dagger.Module
import bralatix.shequ.feature.article.list.data.ArticleListRepository
import bralatix.shequ.feature.article.list.data.RemoteArticleListRepository
import javax.inject.Singleton

@Module
abstract class ArticleListModule {
    @Binds
    @Singleton
    abstract fun bindArticleListRepository(
        repository: RemoteArticleListRepository,
    ): ArticleListRepository
}

/*
 * Dagger module that binds ArticleDetailRepository to RemoteArticleDetailRepository, so every
 * injection of the interface receives the singleton remote repository.
 */
package bralatix.shequ.feature.article.detail.data.di

import dagger.Binds
import dagger.Module

import bralatix.shequ.feature.article.detail.data.ArticleDetailRepository
import bralatix.shequ.feature.article.detail.data.RemoteArticleDetailRepository

import javax.inject.Singleton

@Module
abstract class ArticleDetailModule {

    @Binds
    @Singleton
    abstract fun bindArticleDetailRepository(
        repository: RemoteArticleDetailRepository,
    ): ArticleDetailRepository
}
